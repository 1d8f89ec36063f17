/*
 * Drops staging repositories, building one DropOperation per requested repository id whose hooks
 * refuse promoted repositories and check drop permission. The operation reuses any activity
 * already running for the repository. For each drop, performItem releases the members of a group
 * repository, posts the removed item paths unless the repository is released, and drops the stage
 * repository. It then stops and deletes the activity, removes the stored record, posts a dropped
 * event and optionally sends an email.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.events.StagingRepositoryDroppedEvent;
import com.telralix.nexus.staging.events.StagingRepositoryItemBatchEventRemoved;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.List;

import javax.inject.Named;

import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;

/**
 * Drop staging repository/ies task.
 *
 */
@Named
public class RepositoryDropTask
  extends OperationTaskSupport<Void>
{
  /**
   * When false, sendNotifications returns without emailing; drops send email by default.
   */
  private boolean notify = true;

  /**
   * When set, performItem drops the parent before the member and calls itself for the parent, so
   * the whole parent chain is dropped first.
   */
  @Deprecated
  private boolean recursive;

  public void setNotify(boolean notify) {
    this.notify = notify;
  }

  @Deprecated
  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  @Override
  public String getTaskDescription() {
    return String.format("Dropping staging repositories: %s", memberIds);
  }

  /**
   * Pairs the stored stage repository and profile with the live repository found in the registry
   * under the same id; the live one is what gets released, walked and reported as removed.
   */
  private class DropItem
      extends OperationItem
  {
    public final Repository targetRepository;

    private DropItem(final CStageRepository repository, final CProfile profile) throws Exception {
      super(repository, profile);
      this.targetRepository = getRepositoryRegistry().getRepository(repository.getId());
    }
  }

  @Override
  protected OperationItem createItem(final CStageRepository repository, final CProfile profile) throws Exception {
    return new DropItem(repository, profile);
  }

  private class DropOperation
      extends OperationSupport<DropItem>
  {
    public DropOperation(final String repositoryId) throws Exception {
      super(repositoryId, ActivityName.drop, EventName.repositoryDropped, EventName.repositoryDropFailed);
    }

    @Override
    protected void ensurePreconditions(final DropItem member) throws Exception {
      // Every state but promoted may be dropped, so an open, closed, released or group repository
      // passes this check.
      Preconditions.checkState(!member.state.matches(RepositoryState.promoted), "Repository: %s has invalid state: %s",
          member.getRepositoryId(), member.state);

      getPermissionsHelper().ensureDropAuthorized(member.repository);
    }

    /**
     * When the staging manager already reports the repository as transitioning, the base handling
     * is skipped entirely.
     */
    @Override
    protected void transitioning(final DropItem member, final boolean flag) {
      boolean current = getStagingManager().isTransitioning(member.getRepositoryId());
      if (!current) {
        super.transitioning(member, flag);
      }
    }

    /**
     * Reuses an activity already running for the repository; only when current throws
     * IllegalStateException because none exists is the base asked to begin one.
     */
    @Override
    protected void activityBegin(final DropItem member) {
      try {
        getActivityManager().current(member.getRepositoryId());
      }
      catch (IllegalStateException e) {
        super.activityBegin(member);
      }
    }

    /**
     * Clears the transitioning flag in place of the base success handling; performItem has already
     * stopped and deleted the activity.
     */
    @Override
    protected void activitySucceeded(final DropItem member) {
      getStagingManager().setTransitioning(member.getRepositoryId(), false);
    }

    @Override
    protected void verifyItem(final DropItem member) throws Exception {
      // no-op
    }

    @Override
    protected void performItem(final DropItem member) throws Exception {
      log.info("Dropping: {}", member);

      // if we are asked to drop recursive and repository has parent, resolve parent item and drop it first
      if (recursive && member.repository.getParentId() != null) {
        // The parent passes the same state and permission checks, so a promoted parent stops the
        // drop through checkState before anything of the child is removed.
        DropItem parent = resolveItem(member.repository.getParentId());
        ensurePreconditions(parent);
        performItem(parent);
      }

      // detach any members
      maybeDetachMembers(member.targetRepository);

      // if not RELEASED, list repo items and post a removal event for them
      if (!member.state.matches(RepositoryState.released)) {
        // Released repositories skip this, so their item paths are never announced as removed.
        List<StagingArtifactItem> stagedItems = listRepositoryItems(member.targetRepository);
        getEventBus().post(new StagingRepositoryItemBatchEventRemoved(
            member.targetRepository,
            listItemPaths(stagedItems)
        ));
      }

      // The stage repository is dropped first, then the activity is stopped and deleted, then the
      // record is removed, so the dropped event below refers to a repository that is gone
      // everywhere.
      getStagingRepositoryManager().dropStageRepository(member.profile, member.getRepositoryId());
      getActivityManager().current(member.getRepositoryId()).stop();
      getActivityManager().delete(member.getRepositoryId());

      // remove record from db
      getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
      {
        @Override
        protected Object doApply() throws Exception {
          deleteRepository(member.getRepositoryId());
          return null;
        }
      });

      // notify we are dropped
      getEventBus().post(new StagingRepositoryDroppedEvent(this, member.profile, member.getRepositoryId()));

      // send notifications (doable failure)
      try {
        // A failed email goes to handleNotificationFailure instead of propagating, so it doesn't
        // fail a drop that is already applied.
        sendNotifications(member);
      }
      catch (Exception e) {
        handleNotificationFailure(e);
      }
    }

    private void sendNotifications(final DropItem member) {
      if (!notify) {
        return;
      }
      // description and getClientInfo come from the task and end up in the email.
      getEmailer().sendDropped(member.profile, description, member.repository, getClientInfo());
    }

    /**
     * If repository is group, detach members.
     */
    private void maybeDetachMembers(final Repository repository) throws Exception {
      // A null facet means the repository isn't a group and has no members to release.
      GroupRepository group = repository.adaptToFacet(GroupRepository.class);
      if (group == null) {
        return;
      }

      // Each member record is updated in its own configuration change: it loses its parent link,
      // returns to closed and gets a new updated time, which lets it be promoted or dropped again
      // on its own.
      for (final String memberId : group.getMemberRepositoryIds()) {
        getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
        {
          @Override
          protected Object doApply() throws Exception {
            CStageRepository item = getRepository(memberId);
            item.setUpdated(now());
            item.setParentId(null);
            repositoryState(item, RepositoryState.closed);
            return null;
          }
        });
      }
    }
  }

  /**
   * One operation per repository id; the promote task instead gathers every id into a single
   * operation.
   */
  @Override
  protected DropOperation createOperation(final String repositoryId) throws Exception {
    return new DropOperation(repositoryId);
  }
}
