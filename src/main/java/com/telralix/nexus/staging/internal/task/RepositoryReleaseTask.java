/*
 * Releases a staging repository into a hosted target repository by copying its non-metadata
 * content there, marking it released in the staging configuration, sending a promotion email, and
 * taking it out of service. Releasing a staging group releases its members as well. ReleaseItem
 * resolves the source repository, the target repository and the condition properties for one
 * repository. ReleaseOperation collects the items depth-first, checks state, permission and
 * promote rules, and then performs each item. The target id comes from the deprecated task field
 * when it is non-blank, and otherwise from the profile. autoDrop makes each released repository
 * get dropped straight away, and it changes how success is handled.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.email.EmailWalkerFilter;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.task.walker.BlendInRepositoryWalkerProcessor;
import com.telralix.nexus.staging.internal.task.walker.FlatArtifactListRepositoryWalkerProcessor;
import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.Configuration;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.apache.commons.lang.StringUtils;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.maven.gav.Gav;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.nexus.proxy.maven.metadata.operations.VersionComparator;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.HostedRepository;
import org.sonatype.nexus.proxy.repository.LocalStatus;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.DefaultWalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Releases a staging repository into its target repository.
 * <p>
 * If the staging repository is a staging group the child repositories will be included in the release.
 */
@Named
public class RepositoryReleaseTask
    extends OperationTaskSupport<Void>
{
  /**
   * Supplies a new RepositoryDropTask for each member that is auto-dropped.
   */
  private Provider<RepositoryDropTask> dropTaskProvider;

  /**
   * Target repository id.
   */
  @Deprecated
  private String targetRepositoryId;

  /**
   * Drop after release?
   */
  private boolean autoDrop;

  /**
   * Setter injection, so the provider is unset until the container calls this; a null argument
   * fails here with NullPointerException.
   */
  @Inject
  public void setDropTaskProvider(final Provider<RepositoryDropTask> dropTaskProvider) {
    this.dropTaskProvider = checkNotNull(dropTaskProvider);
  }

  /**
   * A null or blank id leaves the profile's promote target in charge (see resolveTargetId).
   * Returns this so calls can be chained.
   */
  @Deprecated
  public RepositoryReleaseTask setTargetRepositoryId(@Nullable final String targetRepositoryId) {
    this.targetRepositoryId = targetRepositoryId;
    return this;
  }

  /**
   * When true, maybeDrop runs a drop task after each release, and activitySucceeded only checks
   * that the member has stopped transitioning.
   */
  public RepositoryReleaseTask setAutoDrop(boolean autoDrop) {
    this.autoDrop = autoDrop;
    return this;
  }

  @Override
  public String getTaskDescription() {
    return String.format("Releasing staging repositories: %s", memberIds);
  }

  /**
   * The state of one repository taking part in a release, created through createItem. A group item
   * has no target repository.
   */
  private class ReleaseItem
      extends OperationItem
  {
    /**
     * Keys are "staging." plus a condition type, mapped to that condition's value; they are handed
     * to the copying processor.
     */
    public final Map<String, String> properties;

    public final Repository sourceRepository;

    /**
     * Null for group items; getTargetId guards against this.
     */
    public final Repository targetRepository;

    private static final String PROPERTY_PREFIX = "staging.";

    /**
     * Fails with IllegalStateException before any copying if the target cannot be resolved or does
     * not accept the source.
     */
    private ReleaseItem(CStageRepository repository, CProfile profile) throws Exception {
      super(repository, profile);
      this.properties = buildProperties(repository);
      this.sourceRepository = getRepositoryRegistry().getRepository(repository.getId());
      if (!group) {
        this.targetRepository = getRepositoryRegistry().getRepository(resolveTargetId());
        checkState(isCompatible(sourceRepository, targetRepository),
            "Repository: %s is not compatible with target repository: %s", sourceRepository, targetRepository);
      }
      else {
        this.targetRepository = null;
      }
    }

    /**
     * Build up map of properties which should be applied.
     */
    private Map<String, String> buildProperties(final CStageRepository model) {
      // User conditions are put after the stored conditions, so a user value wins on a shared
      // type: type "x" with "a" and then user type "x" with "b" gives staging.x=b.
      Map<String, String> result = Maps.newHashMap();
      for (CCondition c : model.getConditions()) {
        result.put(PROPERTY_PREFIX + c.getType(), c.getValue());
      }
      for (CCondition c : model.getUserConditions()) {
        result.put(PROPERTY_PREFIX + c.getType(), c.getValue());
      }
      // The result is an immutable copy, so the processor cannot change the item's properties.
      return ImmutableMap.copyOf(result);
    }

    /**
     * Resolve target repository id.
     */
    private String resolveTargetId() {
      // A task id of null, "" or "  " falls back to the profile's promote target, while a task id
      // "releases" is used even if the profile names another target.
      String targetId =
          StringUtils.defaultIfBlank(targetRepositoryId, profile.getPromoteTargetRepository());

      // Both sources may be missing, for example a blank task id together with a profile that has
      // no promote target.
      checkState(targetId != null, "Profile missing target repository and task missing targetRepositoryId");
      checkState(!Configuration.NO_PROMOTION_REPO.equals(targetId),
          "Target repository id resolved to: %s (NO_PROMOTION_REPO)", Configuration.NO_PROMOTION_REPO);

      return targetId;
    }

    /**
     * Test if target is considered a compatible destination for source.
     */
    private boolean isCompatible(final Repository source, final Repository target) {
      // The target must accept the source's content and offer the hosted facet, so a target
      // without that facet, such as a group, is rejected.
      return target.isCompatible(source) && target.getRepositoryKind().isFacetAvailable(HostedRepository.class);
    }

    public String getTargetId() {
      // Called on a group item, this throws NullPointerException with this message rather than
      // returning an id.
      return checkNotNull(targetRepository, "Target repository is not available").getId();
    }
  }

  @Override
  protected ReleaseItem createItem(CStageRepository repository, CProfile profile) throws Exception {
    return new ReleaseItem(repository, profile);
  }

  private class ReleaseOperation
      extends OperationSupport<ReleaseItem>
  {
    public ReleaseOperation(final String repositoryId) throws Exception {
      // Passes the activity name and the success and failure events that the base class records
      // for this operation.
      super(repositoryId, ActivityName.release, EventName.repositoryReleased, EventName.repositoryReleaseFailed);
    }

    @Override
    protected List<ReleaseItem> collectMembers() throws Exception {
      // Collection starts from the operation's own item.
      return collectMembers(Lists.<ReleaseItem>newArrayList(), operationItem);
    }

    /**
     * If target is a group then recurse down and return all members.
     */
    private List<ReleaseItem> collectMembers(final List<ReleaseItem> collected, final ReleaseItem source)
        throws Exception
    {
      // Depth-first, with the parent added after its members: a group G holding A and B gives [A,
      // B, G], and a nested group puts its own members before itself.
      if (source.group) {
        log.debug("Including members from: {}", source.getRepositoryId());
        List<Repository> members =
            source.sourceRepository.adaptToFacet(GroupRepository.class).getMemberRepositories();
        for (Repository member : members) {
          ReleaseItem target = resolveItem(member.getId());
          collectMembers(collected, target);
        }
      }
      collected.add(source);
      return collected;
    }

    /**
     * Ensure state matches expected.
     */
    private void ensureRepositoryStateMatches(final ReleaseItem item, final RepositoryState... states) {
      // Throws IllegalStateException naming the repository and its current state when that state
      // is not among the given ones.
      checkState(item.state.matches(states), "Repository: %s has invalid state: %s",
          item.getRepositoryId(), item.state);
    }

    /**
     * The main repository must be closed, or be a group, and the user must be allowed to release
     * it; only then does the base class run its checks.
     */
    @Override
    public void ensurePreconditions() throws Exception {
      // Ensure user has required permission
      getPermissionsHelper().ensureReleaseAuthorized(operationItem.repository);

      // Ensure that the main repository is closed, for release
      ensureRepositoryStateMatches(operationItem, RepositoryState.closed, RepositoryState.group);

      super.ensurePreconditions();
    }

    @Override
    protected void ensurePreconditions(final ReleaseItem member) throws Exception {
      // Members may also already be promoted
      ensureRepositoryStateMatches(member, RepositoryState.closed, RepositoryState.promoted, RepositoryState.group);
    }

    /**
     * A group's members are checked on their own, and the group itself carries no content to
     * check.
     */
    @Override
    protected void verifyItem(final ReleaseItem member) throws Exception {
      // Groups are not verified themselves

      if (member.group) {
        return;
      }

      // NOTE: Use the member profile for it's repository for rule ids
      //       but use the operation items promote rulesets for the rule configurations
      getRulesHelper().evaluate(member.profile, member.repository, operationItem.profile.getPromoteRuleSets());
    }

    /**
     * With autoDrop the repository has already been dropped by performItem, so the base success
     * handling is skipped.
     */
    @Override
    protected void activitySucceeded(final ReleaseItem member) {
      // When auto-dropping, only validate that the item finished transitioning
      if (!autoDrop) {
        super.activitySucceeded(member);
      }
      else {
        checkState(!getStagingManager().isTransitioning(member.getRepositoryId()),
            "Auto-dropped repository did not finish transitioning: %s", member);
      }
    }

    /**
     * The order is copy, persist the released state, notify, take offline, detach from groups,
     * save the server configuration, and maybe drop.
     */
    @Override
    protected void performItem(final ReleaseItem member) throws Exception {
      log.debug("Releasing: {}", member);

      if (!member.group) {
        checkState(member.targetRepository != null);
        // copy items from group member into targetRepo
        copyItems(member);
      }

      // Update status
      getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
      {
        @Override
        protected Object doApply() throws Exception {
          // The record is looked up again inside the configuration function, so the update goes
          // into the configuration that applyx applies.
          CStageRepository item = getRepository(member.getRepositoryId());
          item.setUpdated(now());
          repositoryState(item, RepositoryState.released);
          maybeSetDescription(item, description);
          return null;
        }
      });

      // A failed notification goes to handleNotificationFailure instead of escaping here, so the
      // steps that take the repository offline still run when no exception is rethrown.
      try {
        sendNotifications(member);
      } catch (Exception e) {
        handleNotificationFailure(e);
      }

      // Turn off routing, mark as "released"
      member.sourceRepository.setName(member.getRepositoryId() + " (staging: released)");
      member.sourceRepository.setExposed(false);
      member.sourceRepository.setBrowseable(false);
      member.sourceRepository.setIndexable(false);
      member.sourceRepository.setSearchable(false);
      member.sourceRepository.setLocalStatus(LocalStatus.OUT_OF_SERVICE);
      // and finally loop through groups this repo is a member of and remove it
      for (GroupRepository group : getRepositoryRegistry().getGroupsOfRepository(member.sourceRepository)) {
        group.removeMemberRepositoryId(member.getRepositoryId());
      }
      // Saves the name, flag, status and group membership changes made above.
      getNexusConfiguration().saveConfiguration();

      // Maybe drop it
      maybeDrop(member);
    }

    /**
     * Copy all items from source into the target repository.
     */
    private void copyItems(final ReleaseItem member) {
      log.debug("Copying items from: {} to: {}", member.getRepositoryId(), member.getTargetId());

      // Use a filter to skip metadata-files
      WalkerFilter filter = new WalkerFilter()
      {
        @Override
        public boolean shouldProcess(final WalkerContext context, final StorageItem item) {
          // Skips maven-metadata.xml and its .md5 and .sha1 checksum files. All other files are
          // copied.
          String path = item.getPath();
          return !path.endsWith("maven-metadata.xml")
              && !path.endsWith("maven-metadata.xml.md5")
              && !path.endsWith("maven-metadata.xml.sha1");
        }

        @Override
        public boolean shouldProcessRecursively(final WalkerContext context, final StorageCollectionItem coll) {
          // Only top-level dot directories are skipped: "/.index" is not walked, but "/org/.x" is,
          // because its path does not start with "/.".
          return !coll.getPath().startsWith("/.");
        }
      };

      // Walks the whole source repository from its root through the filter above.
      DefaultWalkerContext ctx =
          new DefaultWalkerContext(member.sourceRepository, new ResourceStoreRequest("/"),
              filter
          );

      // Use processor to copy items
      BlendInRepositoryWalkerProcessor processor =
          new BlendInRepositoryWalkerProcessor(member.targetRepository, member.properties);
      ctx.getProcessors().add(processor);

      // Sort by version, falling back to item name
      ctx.setItemComparator(new Comparator<StorageItem>()
      {
        @Override
        public int compare(final StorageItem item1, final StorageItem item2) {
          // Each comparison adapts the facet again. If the source is not a Maven repository, or if
          // either path does not give a GAV, the items are ordered by name instead.
          MavenRepository repo = member.sourceRepository.adaptToFacet(MavenRepository.class);
          if (repo != null) {
            GavCalculator calc = repo.getGavCalculator();
            Gav gav1 = calc.pathToGav(item1.getPath());
            Gav gav2 = calc.pathToGav(item2.getPath());
            if (gav1 != null && gav2 != null) {
              // Orders by version, so that 1.0 comes before 1.10, as it would not by plain string
              // order.
              return new VersionComparator().compare(gav1.getVersion(), gav2.getVersion());
            }
          }

          return item1.getName().compareTo(item2.getName());
        }
      });

      getWalker().walk(ctx);

      log.debug("Copied {} items", processor.getCount());
    }

    /**
     * Groups are skipped. For other repositories, the EmailWalkerFilter walk gathers a flat
     * artifact list for the email, which uses the operation's main profile and description.
     */
    private void sendNotifications(final ReleaseItem member) {
      if (member.group) {
        return;
      }
      log.debug("Sending notifications for: {}", member);

      // Fetch a list of items to notify with.
      WalkerContext context =
          new DefaultWalkerContext(member.sourceRepository, new ResourceStoreRequest("/"),
              new EmailWalkerFilter()
          );
      FlatArtifactListRepositoryWalkerProcessor processor = new FlatArtifactListRepositoryWalkerProcessor();
      context.getProcessors().add(processor);
      getWalker().walk(context);

      List<StagingArtifactItem> items = processor.getArtifacts();

      getEmailer().sendPromotionComplete(operationItem.profile, description, items,
          member.repository, member.targetRepository, getClientInfo());
    }

    /**
     * Maybe drop the released repository.
     */
    private void maybeDrop(final ReleaseItem member) throws Exception {
      // See if we should auto-drop this repository
      if (!autoDrop) {
        return;
      }

      log.debug("Automatically dropping released staging repository: {}", member);

      // A new task for each member, with its own notification turned off; prepare must come before
      // call, or StagingTaskSupport.call throws.
      RepositoryDropTask task = dropTaskProvider.get();
      task.setRepositoryId(member.getRepositoryId());
      task.setNotify(false);
      task.setDescription(description);
      task.prepare();
      task.call();
    }

    @Override
    protected void customizeActivitySucceededEvent(final ReleaseItem member, final ActivityManager.EventBuilder event) {
      // Group items have no target, so getTargetId would throw for them.
      if (!member.group) {
        event.property("target", member.getTargetId());
      }
    }
  }

  @Override
  protected OperationSupport createOperation(final String repositoryId) throws Exception {
    return new ReleaseOperation(repositoryId);
  }
}
