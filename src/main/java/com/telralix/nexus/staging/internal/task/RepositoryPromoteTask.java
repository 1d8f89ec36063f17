/*
 * Promotes closed staging repositories or existing groups into a new group repository of a target
 * promotion profile. discoverOperations builds a single PromoteOperation covering all requested
 * ids, so createOperation is never reached. The operation loads the promotion profile and reserves
 * a group id when it is built. Each member is then checked for state, repository type and
 * permission and tested against the profile's promote rule sets. perform creates and saves the
 * group before the base per-member loop marks each member promoted with the group as its parent,
 * and doCall returns that saved group record.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.events.StagingRepositoryCreatedEvent;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.email.EmailWalkerFilter;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;

/**
 * Promote task.
 *
 */
@Named
public class RepositoryPromoteTask
  extends OperationTaskSupport<CStageRepository>
{
  /**
   * Id of the profile whose repository type members must match and whose promote rule sets are
   * evaluated; prepare rejects null.
   */
  private String promotionProfileId;

  /**
   * When not empty, stored as a "userId" condition on the new group record.
   */
  @Deprecated
  private String userId;

  /**
   * When not empty, stored as an "ip" condition on the new group record.
   */
  @Deprecated
  private String ipAddress;

  /**
   * The single operation made in discoverOperations; doCall reads its promotionRepository once the
   * run ends.
   */
  private PromoteOperation operation;

  public void setPromotionProfileId(final String promotionProfileId) {
    this.promotionProfileId = promotionProfileId;
  }

  @Deprecated
  public void setUserId(@Nullable final String userId) {
    this.userId = userId;
  }

  @Deprecated
  public void setIpAddress(@Nullable final String ipAddress) {
    this.ipAddress = ipAddress;
  }

  @Override
  public String getTaskDescription() {
    return String.format("Promoting staging repositories: %s", memberIds);
  }

  /**
   * The live repository kept here is walked to list the items sent in the promotion email.
   */
  private class PromoteItem
      extends OperationItem
  {
    public final Repository targetRepository;

    private PromoteItem(final CStageRepository repository, final CProfile profile) throws Exception {
      super(repository, profile);
      this.targetRepository = getRepositoryRegistry().getRepository(repository.getId());
    }
  }

  @Override
  protected OperationItem createItem(final CStageRepository repository, final CProfile profile) throws Exception {
    return new PromoteItem(repository, profile);
  }

  private class PromoteOperation
      extends OperationSupport<PromoteItem>
  {
    private final CProfile promotionProfile;

    /**
     * The group record built by createGroup; performItem sets its id as each member's parent, so
     * createGroup must run before any member is performed.
     */
    private CStageRepository promotionRepository;

    private String groupRepositoryId;

    /**
     * The live group made for the profile; its id goes into the created event and the group itself
     * into the promotion email.
     */
    private GroupRepository groupRepository;

    public PromoteOperation() throws Exception {
      // No single repository id is given because this operation covers every requested id through
      // collectMembers.
      super(null, ActivityName.promote,
          EventName.repositoryPromoted, EventName.repositoryPromoteFailed);

      // The profile is read once here through browsex and shared by every precondition, rule check
      // and email.
      this.promotionProfile = getStagingConfiguration().browsex(new ConfigurationFunctionSupport<CProfile>()
      {
        @Override
        protected CProfile doApply() throws Exception {
          return getProfile(promotionProfileId);
        }
      });

      // The group id is reserved before the group exists so that the transitioning flag, the
      // activity and each member's succeeded event can all carry it.
      groupRepositoryId = getIdBuilder().nextId(promotionProfile.getId());
    }

    @Override
    protected List<PromoteItem> collectMembers() throws Exception {
      // Resolves each requested id, in the order given, into an item with no filtering.
      List<PromoteItem> collected = Lists.newArrayList();
      for (String repositoryId : repositoryIds) {
        PromoteItem item = resolveItem(repositoryId);
        collected.add(item);
      }
      return collected;
    }

    @Override
    protected void ensurePreconditions(final PromoteItem member) throws Exception {
      // Only closed repositories or groups qualify; an open or released repository fails with
      // IllegalStateException.
      Preconditions.checkState(member.state.matches(RepositoryState.closed, RepositoryState.group),
          "Repository: %s has invalid state: %s", member.getRepositoryId(), member.state);

      // The member's own profile and the promotion profile must have equal repository types.
      Preconditions.checkState(promotionProfile.getRepositoryType().equals(member.profile.getRepositoryType()),
          "Profile mismatch between staging repository and target promotion profile; " +
              "repository: %s has profile: %s, required profile: %s",
          member.getRepositoryId(), member.profile.getRepositoryType(), promotionProfile.getRepositoryType());

      getPermissionsHelper().ensurePromoteAuthorized(member.repository);
    }

    @Override
    protected void verifyItem(final PromoteItem member) throws Exception {
      // Rules come from the promotion profile, not the member's profile, and are evaluated against
      // the member's repository.
      getRulesHelper().evaluate(member.profile, member.repository, promotionProfile.getPromoteRuleSets());
    }

    /**
     * Custom perform as we have to construct and insert group first.
     */
    @Override
    public void perform() throws Exception {
      // The group must exist and be saved before super.perform so that performItem can point
      // members at it.
      createGroup();

      // The flag and the group activity opened here are always closed in the finally block, even
      // when super.perform throws.
      getStagingManager().setTransitioning(groupRepositoryId, true);
      ActivityManager.ActivityRecorder activity = getActivityManager().start(groupRepositoryId, ActivityName.group, getClientInfo());

      try {
        // If any member fails, this throws before the created event and the member log, so neither
        // is recorded.
        super.perform();

        // repository created events and then audit
        getEventBus().post(new StagingRepositoryCreatedEvent(this, promotionProfile, groupRepository.getId(), true));

        // log the members
        ActivityManager.EventBuilder event = activity.event(EventName.repositoryGroupCreated);
        // Adds one "member" property for each promoted repository id.
        for (PromoteItem item : members) {
          event.property("member", item.repository.getId());
        }
        event.build();
      }
      finally {
        activity.stop();
        getStagingManager().setTransitioning(groupRepositoryId, false);
      }
    }

    private void createGroup() throws Exception {
      log.debug("Creating group for profile: {}", promotionProfile.getName());

      // create the group staging repository model
      promotionRepository = new CStageRepository();
      promotionRepository.setProfileId(promotionProfile.getId());
      repositoryState(promotionRepository, RepositoryState.group);
      promotionRepository.setId(groupRepositoryId);
      promotionRepository.setDescription(description);

      // One timestamp is used so that created and updated match exactly.
      long now = System.currentTimeMillis();

      promotionRepository.setCreated(new Date(now));
      promotionRepository.setUpdated(new Date(now));
      if (!StringUtils.isEmpty(userId)) {
        promotionRepository.addCondition(condition("userId", userId));
      }
      if (!StringUtils.isEmpty(ipAddress)) {
        promotionRepository.addCondition(condition("ip", ipAddress));
      }

      // create it
      groupRepository = getStagingRepositoryManager().createCurrentRepositoryGroupForProfile(promotionProfile,
          promotionRepository, repositoryIds);

      // save it
      final CStageRepository tmp = promotionRepository;
      // The record is saved only after the live group is created, so a failure creating the group
      // leaves nothing stored.
      getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
      {
        @Override
        protected Object doApply() throws Exception {
          config.addRepository(tmp);
          return null;
        }
      });
    }

    /**
     * Builds a condition of the given type and value to attach to the group record.
     */
    private CCondition condition(String type, String value) {
      CCondition result = new CCondition();
      result.setType(type);
      result.setValue(value);
      return result;
    }

    @Override
    protected void performItem(final PromoteItem member) throws Exception {
      getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
      {
        @Override
        protected Object doApply() throws Exception {
          // A member without a record is left unchanged here but still goes on to notification.
          CStageRepository item = findRepository(member.getRepositoryId());
          if (item != null) {
            item.setUpdated(now());
            item.setState(RepositoryState.promoted.name());
            item.setParentId(promotionRepository.getId());
          }
          return null;
        }
      });

      // send notifications (doable failure)
      try {
        sendNotifications(member);
      }
      catch (Exception e) {
        handleNotificationFailure(e);
      }
    }

    private void sendNotifications(final PromoteItem member) throws Exception {
      // Group members get no email; other members' items are listed through EmailWalkerFilter and
      // sent with the group.
      if (member.group) {
        return;
      }

      List<StagingArtifactItem> items =
          listRepositoryItems(member.targetRepository, new EmailWalkerFilter());
      getEmailer().sendPromotionComplete(promotionProfile, description, items,
          member.repository, groupRepository, getClientInfo());
    }

    @Override
    protected void customizeActivitySucceededEvent(final PromoteItem member, final ActivityManager.EventBuilder event) {
      // Each member's succeeded event names the group it was promoted into.
      event.property("group", groupRepositoryId);
    }
  }

  @Override
  protected void discoverOperations() throws Exception {
    operation = new PromoteOperation();
    operation.ensurePreconditions();
    operations.add(operation);
    memberIds.addAll(operation.getMemberIds());
  }

  @Override
  protected OperationSupport createOperation(final String repositoryId) throws Exception {
    // discoverOperations never calls this, and calling it throws an Error.
    throw new Error("unused");
  }

  @Override
  public void prepare() throws Exception {
    // Fails before super.prepare, since the operation's constructor loads the profile by this id.
    Preconditions.checkState(promotionProfileId != null, "Missing: promotionProfileId");
    super.prepare();
  }

  @Override
  protected CStageRepository doCall() throws Exception {
    // The base result is discarded, and the group record built in createGroup is returned instead.
    super.doCall();

    return operation.promotionRepository;
  }
}
