/*
 * Runs a staging operation (such as close or promote) over a list of repository ids in two phases.
 * prepare builds one OperationSupport per id through createOperation, checks each member's
 * preconditions, records the member ids, and marks every member as transitioning. doCall then runs
 * verify on every operation and only after all verifications pass runs perform on every operation;
 * any exception triggers maybeAbort on all operations before it is rethrown. Each member's
 * activity is started in verify and is finished by a success or failure event, which also clears
 * its transitioning flag.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.activity.EventSeverity;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * ReturnT is the task's result type; doCall here always returns null.
 */
public abstract class OperationTaskSupport<ReturnT>
  extends RepositoryTaskSupport<ReturnT>
{
  // Task Input

  protected List<String> repositoryIds;

  /**
   * Optional text that subclasses may apply to repositories; null means none was given.
   */
  protected String description;

  public void setRepositoryIds(final List<String> repositoryIds) {
    this.repositoryIds = repositoryIds;
  }

  /**
   * Wraps the single id in a one-element list, so prepare treats it like any other id list.
   */
  public void setRepositoryId(final String repositoryId) {
    setRepositoryIds(Collections.singletonList(repositoryId));
  }

  public void setDescription(final @Nullable String description) {
    this.description = description;
  }

  // Operation Items

  protected static abstract class OperationItem
  {
    public final CStageRepository repository;

    public final CProfile profile;

    public final RepositoryState state;

    public final boolean group;

    /**
     * Snapshots the repository's state and the profile's group mode at creation time; later
     * configuration changes are not reflected in these fields.
     */
    protected OperationItem(final CStageRepository repository, final CProfile profile) throws Exception {
      this.repository = repository;
      this.profile = profile;

      // Resolve the state
      this.state = RepositoryState.valueOf(repository.getState());

      // Calculate group mode
      this.group = AcceptMode.GROUP.matches(profile.getMode());
    }

    public String getRepositoryId() {
      return repository.getId();
    }

    public String getProfileId() {
      return profile.getId();
    }

    // Set once the activity for this item has finished
    private boolean finished = false;

    /**
     * Set by activityFinish so maybeAbort can skip members whose activity already ended with
     * success or failure.
     */
    protected void finished() {
      this.finished = true;
    }

    public boolean isFinished() {
      return finished;
    }

    @Override
    public String toString() {
      final StringBuilder buff = new StringBuilder(getClass().getSimpleName());
      buff.append("{").append("id=").append(repository.getId());
      buff.append(", state=").append(state);
      buff.append(", group=").append(group);
      buff.append('}');
      return buff.toString();
    }
  }

  /**
   * Reads the repository and its profile inside a configuration browse so both come from one
   * consistent view, then lets the subclass build the item.
   */
  protected <ItemT extends OperationItem> ItemT resolveItem(final String repositoryId) throws Exception {
    log.debug("Resolving operation item for: {}", repositoryId);

    return getStagingConfiguration().browsex(new ConfigurationFunctionSupport<ItemT>()
    {
      @Override
      @SuppressWarnings({"unchecked"})
      protected ItemT doApply() throws Exception {
        // The profile is looked up by the repository's own profile id, and the check below rejects
        // the pair if the ids differ.
        CStageRepository repository = getRepository(repositoryId);
        CProfile profile = getProfile(repository.getProfileId());

        // Ensure the repository-to-profile is consistent
        Preconditions.checkState(
          profile.getId().equals(repository.getProfileId()),
          "Repository: %s profile: %s does not match: %s",
          repository.getId(), repository.getProfileId(), profile.getId()
        );

        // The cast is unchecked, so createItem in each subclass must return the item type its
        // operations expect or a ClassCastException appears at the caller.
        return (ItemT) createItem(repository, profile);
      }
    });
  }

  protected abstract OperationItem createItem(final CStageRepository repository, final CProfile profile)
      throws Exception;

  // Operation Support

  protected abstract class OperationSupport<ItemT extends OperationItem>
  {
    protected final ActivityName activityName;

    protected final EventName activitySuccessEventName;

    protected final EventName activityFailureEventName;

    // Resolved from required input repositoryId parameter
    protected final ItemT operationItem;

    // Zero or more group member items
    protected final List<ItemT> members;

    /**
     * Resolves the item and collects members in the constructor, so by the time the operation
     * exists its member list is fixed.
     */
    @SuppressWarnings({"unchecked"})
    public OperationSupport(@Nullable final String repositoryId,
                            final ActivityName activityName,
                            final EventName activitySuccessEventName,
                            final EventName activityFailureEventName) throws Exception
    {
      this.activityName = activityName;
      this.activitySuccessEventName = activitySuccessEventName;
      this.activityFailureEventName = activityFailureEventName;

      // Resolve repository/profile info; may be null for promote operations
      if (repositoryId != null) {
        // The explicit type argument lets resolveItem's generic return be assigned to this
        // operation's item type.
        operationItem = OperationTaskSupport.this.<ItemT>resolveItem(repositoryId);
        Preconditions.checkNotNull(operationItem, "Resolved null for: %s", repositoryId);
      }
      else {
        // A null id is accepted only for the promote activity; any other activity with a null id
        // fails with IllegalStateException.
        Preconditions.checkState(activityName == ActivityName.promote);
        operationItem = null;
      }

      // collectMembers is called from this superclass constructor, so an override runs before the
      // subclass's own field initializers have been applied.
      members = collectMembers();

      // Display what was collected
      if (log.isDebugEnabled()) {
        log.debug("{} members:", members.size());
        for (ItemT member : members) {
          log.debug("  {}", member);
        }
      }
    }

    /**
     * By default the only member is the resolved item; for a null id this is a list holding one
     * null element.
     */
    protected List<ItemT> collectMembers() throws Exception {
      return Collections.singletonList(operationItem);
    }

    /**
     * Guava's Lists.transform returns a live view over members, and discoverOperations copies it
     * into memberIds.
     */
    public List<String> getMemberIds() {
      return Lists.transform(members, new Function<ItemT, String>()
      {
        @Nullable
        @Override
        public String apply(@Nullable final ItemT input) {
          if (input != null) {
            return input.getRepositoryId();
          }
          return null;
        }
      });
    }

    /**
     * Any exception from one member stops the loop, so later members are not checked and prepare
     * fails.
     */
    public void ensurePreconditions() throws Exception {
      for (ItemT member : members) {
        OperationTaskSupport.this.log.debug("Ensuring preconditions: {}", member);
        ensurePreconditions(member);
      }
    }

    protected abstract void ensurePreconditions(final ItemT member) throws Exception;

    /**
     * Used with true by prepare and with false after each member's success or failure.
     */
    public void transitioning(final boolean flag) {
      for (ItemT member : members) {
        transitioning(member, flag);
      }
    }

    protected void transitioning(final ItemT member, final boolean flag) {
      getStagingManager().setTransitioning(member.getRepositoryId(), flag);
    }

    /**
     * The activity started here is what activitySucceeded, activityFailed and activityFinish later
     * reach through current(repositoryId).
     */
    protected void activityBegin(final ItemT member) {
      getActivityManager().start(member.getRepositoryId(), activityName, getClientInfo());
    }

    protected void activityFinish(final ItemT member) {
      getActivityManager().current(member.getRepositoryId()).stop();
      member.finished();
    }

    protected void customizeActivitySucceededEvent(final ItemT member, final ActivityManager.EventBuilder event) {
      // do nothing by default
    }

    /**
     * The event is built on the current activity before activityFinish stops it, then
     * transitioning is cleared for the member.
     */
    protected void activitySucceeded(final ItemT member) {
      OperationTaskSupport.this.log.debug("Activity succeeded; member: {}", member);

      // Add event
      ActivityManager.EventBuilder event = getActivityManager().current(member.getRepositoryId())
          .event(activitySuccessEventName)
          .property("id", member.getRepositoryId());

      // Subclass hook that may add properties to the event before it is built.
      customizeActivitySucceededEvent(member, event);
      event.build();

      // Finish activity and stop transitioning
      activityFinish(member);
      transitioning(member, false);
    }

    protected void customizeActivityFailedEvent(final ItemT member, final ActivityManager.EventBuilder event) {
      // do nothing by default
    }

    /**
     * The cause may be an exception or a plain message such as the abort text, and is stored as
     * the event's cause property with notify severity.
     */
    protected void activityFailed(final ItemT member, final Object cause) {
      OperationTaskSupport.this.log.debug("Activity failed; member: {} cause: {}", member, cause);

      // Add event
      ActivityManager.EventBuilder event = getActivityManager().current(member.getRepositoryId())
          .event(activityFailureEventName)
          .severity(EventSeverity.NOTIFY)
          .property("id", member.getRepositoryId())
          .property("cause", cause);

      customizeActivityFailedEvent(member, event);
      event.build();

      // Finish activity and stop transitioning
      activityFinish(member);
      transitioning(member, false);
    }

    /**
     * Starts an activity for each member before verifying it, so a member's activity stays open
     * after a successful verify until perform or maybeAbort ends it.
     */
    public void verify() throws Exception {
      OperationTaskSupport.this.log.debug("Verify");
      for (ItemT member : members) {
        activityBegin(member);
        try {
          OperationTaskSupport.this.log.debug("Verifying: {}", member);
          verifyItem(member);
          OperationTaskSupport.this.ensureNotCanceled();
        }
        catch (Exception e) {
          // The failure is recorded for this member only, then rethrown so executeOperations
          // aborts the remaining ones.
          activityFailed(member, e);
          throw e;
        }
      }
      OperationTaskSupport.this.log.debug("Verify complete");
    }

    protected abstract void verifyItem(final ItemT member) throws Exception;

    /**
     * No activity is started here; perform depends on verify having started one for every member,
     * since the success and failure paths look up the current activity.
     */
    public void perform() throws Exception {
      OperationTaskSupport.this.log.debug("Perform");
      for (ItemT member : members) {
        try {
          performItem(member);
          activitySucceeded(member);
        }
        catch (Exception e) {
          activityFailed(member, e);
          throw e;
        }
      }
      OperationTaskSupport.this.log.debug("Perform complete");
    }

    protected abstract void performItem(final ItemT member) throws Exception;

    /**
     * For each member not yet finished, a fresh activity is started and immediately failed with
     * "Operation aborted"; failures for one member are logged and the loop moves to the next.
     */
    public void maybeAbort() {
      OperationTaskSupport.this.log.debug("Aborting");
      for (ItemT member : members) {
        try {
          if (!member.isFinished()) {
            activityBegin(member);
            activityFailed(member, "Operation aborted");
          }
        }
        catch (Exception e) {
          // Trap the failure, but continue to the next item
          OperationTaskSupport.this.log.warn("Failed to abort member: {}; ignoring", member, e);
        }
      }
    }

    @Override
    public String toString() {
      final StringBuilder buff = new StringBuilder(getClass().getSimpleName());
      buff.append("{").append("activityName=").append(activityName);
      buff.append('}');
      return buff.toString();
    }

    /**
     * With debug logging on the throwable is passed so its stack trace is logged; otherwise only
     * its string form is appended to the message.
     */
    protected void handleNotificationFailure(final Throwable cause) {
      if (log.isDebugEnabled()) {
        log.warn("Failed to send notifications; ignoring", cause);
      }
      else {
        // Include the cause in the message when debug is off
        log.warn("Failed to send notifications; ignoring: " + cause);
      }
    }
  }

  protected abstract OperationSupport createOperation(final String repositoryId) throws Exception;

  // Task

  protected final List<OperationSupport> operations = Lists.newArrayList();

  /**
   * Filled by discoverOperations and used by subclasses in task descriptions; with several ids it
   * lists every member of every operation.
   */
  protected final List<String> memberIds = Lists.newArrayList();

  /**
   * Order matters: all operations are created and their preconditions checked before any member is
   * marked transitioning, so a precondition failure leaves no member marked.
   */
  @Override
  public void prepare() throws Exception {
    ensureLicenseValid();

    // Ensure we have valid inputs
    Preconditions.checkState(repositoryIds != null, "Missing: repositoryIds");
    // A null or empty id list fails here with IllegalStateException before any operation is
    // created.
    Preconditions.checkState(!repositoryIds.isEmpty(), "Empty: repositoryIds");

    // Create operations and ensure preconditions
    discoverOperations();

    // Mark all targets as transitioning
    for (OperationSupport operation : operations) {
      operation.transitioning(true);
    }

    prepared();
  }

  /**
   * Operations are added in the order of repositoryIds, and that order is kept by verify, perform
   * and abort.
   */
  protected void discoverOperations() throws Exception {
    for (String repositoryId : repositoryIds) {
      OperationSupport operation = createOperation(repositoryId);
      operation.ensurePreconditions();
      operations.add(operation);

      // capture all affected member names
      memberIds.addAll(operation.getMemberIds());
    }
  }

  /**
   * The license is checked again at call time, not only in prepare.
   */
  @Override
  protected ReturnT doCall() throws Exception {
    ensureLicenseValid();

    executeOperations();
    return null; // allow null
  }

  /**
   * Execute each of the discovered operations.
   *
   * {@link OperationSupport#verify} is executed for all operations.
   *
   * {@link OperationSupport#perform} is in turn executed for all operations.
   *
   * If any exception occurs {@link OperationSupport#maybeAbort} is invoked on all operations.
   */
  protected void executeOperations() throws Exception {
    // Verification of every operation finishes before any perform begins, so a rule failure on one
    // repository stops the whole batch before changes are made.
    try {
      log.debug("Executing operations");

      // Run each operations verify function
      for (OperationSupport operation : operations) {
        operation.verify();
        ensureNotCanceled();
      }

      // Cancellation is checked during the verify phase; it is disabled before perform so the
      // perform loop is not interrupted by a cancel.
      disableCancel();

      // Run each operations perform function
      for (OperationSupport operation : operations) {
        operation.perform();
      }

      log.debug("Executed all operations");
    }
    catch (Exception e) {
      // Only the exception's string form is logged here; the full exception reaches the caller
      // through the rethrow below.
      log.warn("One or more operations failed; aborting: " + e.toString());

      // send some aborts
      for (OperationSupport operation : operations) {
        try {
          operation.maybeAbort();
        }
        catch (Exception x) {
          // Trap the failure, but continue to the next operation
          log.warn("Failed to abort operation: {}; ignoring", operation, x);
        }
      }

      // The original exception is rethrown after all aborts have been attempted, so the task still
      // fails.
      throw e;
    }
  }
}
