/*
 * Closes open staging repositories by running them through the two-phase flow of
 * OperationTaskSupport. Preconditions require the open state and close permission, verification
 * evaluates the profile's close rule sets, and perform marks the repository staged, updates its
 * configuration to closed, posts events and sends an email notification. Each CloseItem carries
 * the registry repository so its stored items can be listed for the events and the email.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.events.StagingRepositoryClosedEvent;
import com.telralix.nexus.staging.events.StagingRepositoryItemBatchEventAdded;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.List;

import javax.inject.Named;

import org.sonatype.nexus.proxy.maven.gav.M2ArtifactRecognizer;
import org.sonatype.nexus.proxy.repository.Repository;

/**
 * Close one or more staging repositories.
 */
@Named
public class RepositoryCloseTask
    extends OperationTaskSupport<Void>
{
  /**
   * memberIds is filled during prepare, so before then this shows an empty list.
   */
  @Override
  public String getTaskDescription() {
    return String.format("Closing staging repositories: %s", memberIds);
  }

  /**
   * Adds the live repository from the registry, looked up by the staging repository's id, to the
   * common item data.
   */
  private class CloseItem
      extends OperationItem
  {
    public final Repository targetRepository;

    private CloseItem(final CStageRepository repository, final CProfile profile) throws Exception {
      super(repository, profile);
      targetRepository = getRepositoryRegistry().getRepository(repository.getId());
    }
  }

  /**
   * Called from resolveItem; returning CloseItem matches the item type CloseOperation expects.
   */
  @Override
  protected OperationItem createItem(final CStageRepository repository, final CProfile profile) throws Exception {
    return new CloseItem(repository, profile);
  }

  private class CloseOperation
    extends OperationSupport<CloseItem>
  {
    public CloseOperation(final String repositoryId) throws Exception {
      super(
          repositoryId,
          ActivityName.close,
          EventName.repositoryClosed,
          EventName.repositoryCloseFailed
      );
    }


    /**
     * Only a repository in the open state can be closed; any other state fails prepare with
     * IllegalStateException before any repository is marked transitioning.
     */
    @Override
    protected void ensurePreconditions(final CloseItem member) throws Exception {
      Preconditions.checkState(
          member.state.matches(RepositoryState.open),
          "Repository: %s has invalid state: %s", member.getRepositoryId(), member.state
      );
      getPermissionsHelper().ensureCloseAuthorized(member.repository);
    }

    /**
     * Runs the profile's close rule sets against the repository; an exception here fails verify
     * and aborts the whole batch.
     */
    @Override
    protected void verifyItem(final CloseItem member) throws Exception {
      getRulesHelper().evaluate(member.profile, member.repository, member.profile.getCloseRuleSets());
    }

    /**
     * The configuration update runs inside applyx, so the timestamp, optional description and
     * closed state are written together.
     */
    @Override
    protected void performItem(final CloseItem member) throws Exception {
      log.debug("Closing: {}", member);

      // Mark the repository as staged
      getStagingRepositoryManager().setRepositoryStaged(member.profile, member.getRepositoryId());

      // Update state to 'closed' state and configuration
      getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
      {
        @Override
        protected Object doApply() throws Exception {
          CStageRepository item = getRepository(member.getRepositoryId());

          // Update timestamp
          item.setUpdated(now());

          // Update description if given
          maybeSetDescription(item, description);

          // Update the repository state to be closed
          repositoryState(item, RepositoryState.closed);
          return null; // allow null
        }
      });

      // Notify others that repository has been closed
      getEventBus().post(
          new StagingRepositoryClosedEvent(this, member.profile, member.getRepositoryId())
      );

      // Resolve artifact items list for use in events and notifications
      List<StagingArtifactItem> stagedItems = listRepositoryItems(member.targetRepository);
      // Both events are posted after the configuration change, so listeners see the repository
      // already in the closed state.
      getEventBus().post(
          new StagingRepositoryItemBatchEventAdded(member.targetRepository,
              listItemPaths(stagedItems))
      );

      // A notification failure is logged and swallowed, so the close still counts as succeeded and
      // activitySucceeded runs.
      try {
        sendNotifications(member, stagedItems);
      }
      catch (Exception e) {
        handleNotificationFailure(e);
      }
    }

    /**
     * The email lists artifacts only; for example, a staged jar, its pom, a metadata file and a
     * checksum file leave just the jar and the pom.
     */
    private void sendNotifications(CloseItem member, List<StagingArtifactItem> items) {
      // filter staged items to send notifications for. Exclude metadata and digests
      List<StagingArtifactItem> notifyItems = Lists.newArrayListWithExpectedSize(items.size());
      for (StagingArtifactItem item : items) {
        // Both checks use the item's path, so an item is kept only if it is neither metadata nor a
        // checksum.
        if (!M2ArtifactRecognizer.isMetadata(item.getPath()) && !M2ArtifactRecognizer.isChecksum(item.getPath())) {
          notifyItems.add(item);
        }
      }

      getEmailer().sendStagingComplete(member.profile,
          description,
          notifyItems,
          member.repository,
          getClientInfo());
    }
  }

  /**
   * Called once per requested id during prepare, each creating its own CloseOperation.
   */
  @Override
  protected OperationSupport createOperation(final String repositoryId) throws Exception {
    return new CloseOperation(repositoryId);
  }
}
