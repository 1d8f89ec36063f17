/*
 * Coordinates staging repositories and staging profiles. Deploy requests are matched to a profile
 * and its staging repository, and when none exists and auto staging is allowed, an open task runs
 * on the caller's thread to create one. Close, release, promote and drop operations each take a
 * task from its provider, configure it, prepare it on the caller's thread, and submit it to the
 * Nexus scheduler inside a StagingBackgroundTask. A synchronized in-memory set records which
 * repositories are in transition. Profile create, read, update and delete go through the staging
 * configuration, with read authorization checks and events for added and removed profiles.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.telralix.nexus.staging.DeployRequest;
import com.telralix.nexus.staging.ProfileMatchNotFoundException;
import com.telralix.nexus.staging.ProfileSelector;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.StagingRepositoryManager;
import com.telralix.nexus.staging.StagingWorkflowNotStartedException;
import com.telralix.nexus.staging.events.StagingProfileAddedEvent;
import com.telralix.nexus.staging.events.StagingProfileRemovedEvent;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.internal.task.RepositoryCloseTask;
import com.telralix.nexus.staging.internal.task.RepositoryDropTask;
import com.telralix.nexus.staging.internal.task.RepositoryOpenTask;
import com.telralix.nexus.staging.internal.task.RepositoryPromoteTask;
import com.telralix.nexus.staging.internal.task.RepositoryReleaseTask;
import com.telralix.nexus.staging.internal.task.StagingBackgroundTask;
import com.telralix.nexus.staging.internal.task.StagingTaskSupport;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.nexus.auth.ClientInfoProvider;
import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.scheduling.NexusScheduler;
import org.sonatype.sisu.goodies.eventbus.EventBus;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Default implementation.
 */
@Named
@Singleton
public class DefaultStagingManager
    extends AbstractLoggingComponent
    implements StagingManager
{
  /**
   * Persisted profiles and staging repositories; lookups run inside browse() with a
   * ConfigurationFunctionSupport callback.
   */
  private final StagingConfiguration stagingConfiguration;

  private final ProfileSelector profileSelector;

  private final StagingRepositoryManager stagingRepositoryManager;

  private final NexusScheduler nexusScheduler;

  private final EventBus eventBus;

  private final StagingPermissionsHelper permissionsHelper;

  private final ClientInfoProvider clientInfoProvider;

  /**
   * Each operation below calls get() on one of these providers and configures the returned task
   * for that single request.
   */
  private final Provider<RepositoryOpenTask> repositoryOpenTaskProvider;

  private final Provider<RepositoryCloseTask> repositoryCloseTaskProvider;

  private final Provider<RepositoryPromoteTask> repositoryPromoteTaskProvider;

  private final Provider<RepositoryReleaseTask> repositoryReleaseTaskProvider;

  private final Provider<RepositoryDropTask> repositoryDropTaskProvider;

  @Inject
  public DefaultStagingManager(final StagingConfiguration stagingConfiguration,
                               final ProfileSelector profileSelector,
                               final StagingRepositoryManager stagingRepositoryManager,
                               final NexusScheduler nexusScheduler,
                               final EventBus eventBus,
                               final StagingPermissionsHelper permissionsHelper,
                               final ClientInfoProvider clientInfoProvider,
                               final Provider<RepositoryOpenTask> repositoryOpenTaskProvider,
                               final Provider<RepositoryCloseTask> repositoryCloseTaskProvider,
                               final Provider<RepositoryPromoteTask> repositoryPromoteTaskProvider,
                               final Provider<RepositoryReleaseTask> repositoryReleaseTaskProvider,
                               final Provider<RepositoryDropTask> repositoryDropTaskProvider)
  {
    this.stagingConfiguration = Preconditions.checkNotNull(stagingConfiguration);
    this.profileSelector = Preconditions.checkNotNull(profileSelector);
    this.stagingRepositoryManager = Preconditions.checkNotNull(stagingRepositoryManager);
    this.nexusScheduler = Preconditions.checkNotNull(nexusScheduler);
    this.eventBus = Preconditions.checkNotNull(eventBus);
    this.permissionsHelper = checkNotNull(permissionsHelper);
    this.clientInfoProvider = checkNotNull(clientInfoProvider);
    this.repositoryOpenTaskProvider = checkNotNull(repositoryOpenTaskProvider);
    this.repositoryCloseTaskProvider = checkNotNull(repositoryCloseTaskProvider);
    this.repositoryPromoteTaskProvider = checkNotNull(repositoryPromoteTaskProvider);
    this.repositoryReleaseTaskProvider = checkNotNull(repositoryReleaseTaskProvider);
    this.repositoryDropTaskProvider = checkNotNull(repositoryDropTaskProvider);
  }

  /**
   * The lookup runs inside a configuration browse, and a null result becomes
   * NoSuchRepositoryException instead of being returned.
   */
  @Override
  public CStageRepository getStageRepositoryById(final String repositoryId) throws NoSuchRepositoryException {
    checkNotNull(repositoryId);

    final CStageRepository repository = stagingConfiguration.browse(new ConfigurationFunctionSupport<CStageRepository>()
    {
      @Override
      protected CStageRepository doApply() throws Exception {
        return findRepository(repositoryId);
      }
    });

    if (repository == null) {
      throw new NoSuchRepositoryException(repositoryId);
    }
    return repository;
  }

  /**
   * Ids of repositories currently marked as transitioning. HashSet is not thread-safe, so every
   * read and write synchronizes on this set; the nested lock taken in isTransitioning() is
   * reentrant.
   */
  private final Set<String> repositoriesInTransition = Sets.newHashSet();

  @Override
  public boolean isTransitioning(final String repositoryId) {
    synchronized (repositoriesInTransition) {
      return repositoriesInTransition.contains(repositoryId);
    }
  }

  /**
   * Only marking a repository as transitioning can fail; clearing is always allowed, even for an
   * id that is not in the set. Example: with "r1" already in the set, setTransitioning("r1", true)
   * throws IllegalStateException, while setTransitioning("r1", false) removes it.
   */
  private void ensureCompatibleTransition(final String repositoryId, final boolean transitioning) {
    // can not put a repository into transition if it is already transitioning
    final boolean compatible = (!transitioning || !isTransitioning(repositoryId));

    // The set is logged only on conflict, and callers already hold its lock, so the log reads a
    // consistent state.
    if (getLogger().isDebugEnabled() && !compatible) {
      getLogger().debug("Staging repository is already transitioning: {}; repositories in transition: {}", repositoryId,
          repositoriesInTransition);
    }

    checkState(compatible, "Staging repository is already transitioning: %s", repositoryId);
  }

  @Override
  public void setTransitioning(final String repositoryId, final boolean transitioning) {
    // The check and the update happen under one lock, so two threads cannot both mark the same id
    // as transitioning.
    synchronized (repositoriesInTransition) {
      getLogger().debug("Transitioning {}: {}", transitioning, repositoryId);
      ensureCompatibleTransition(repositoryId, transitioning);

      if (transitioning) {
        repositoriesInTransition.add(repositoryId);
      }
      else {
        repositoriesInTransition.remove(repositoryId);
      }
    }
  }

  /**
   * Every id is checked before any id is added or removed, so a conflict on any one id throws and
   * leaves the set unchanged.
   */
  @Override
  public void setTransitioning(final List<String> repositoryIds, final boolean transitioning) {
    synchronized (repositoriesInTransition) {
      getLogger().debug("Transitioning {}: {}", transitioning, repositoryIds);
      for (String repositoryId : repositoryIds) {
        ensureCompatibleTransition(repositoryId, transitioning);
      }

      if (transitioning) {
        repositoriesInTransition.addAll(repositoryIds);
      }
      else {
        repositoriesInTransition.removeAll(repositoryIds);
      }
    }
  }

  /**
   * Runs task preparation synchronously on the caller's thread; a failure is logged and rethrown,
   * so nothing is submitted and the caller sees the exception directly.
   */
  private void prepareBackgroundTask(final StagingTaskSupport task) throws Exception {
    getLogger().debug("Preparing background task: {}", task);
    try {
      task.prepare();
    }
    catch (Exception e) {
      getLogger().warn("Abort background; task preparations failed", e);
      throw e;
    }
  }

  /**
   * Client info is read on the calling thread and stored on the task, so the task carries it when
   * the scheduler runs it later.
   */
  private void submitBackgroundTask(final StagingTaskSupport task) throws Exception {
    getLogger().debug("Submitting background task: {}", task.getTaskDescription());

    // The scheduler-created wrapper runs the staging task as its callable.
    StagingBackgroundTask backgrounder = nexusScheduler.createTaskInstance(StagingBackgroundTask.class);
    backgrounder.setCallable(task);
    task.setClientInfo(clientInfoProvider.getCurrentThreadClientInfo());

    // Kick off background task
    nexusScheduler.submit(task.getTaskDescription(), backgrounder);
  }

  @Override
  public String startStaging(final CProfile profile, final DeployRequest req, final String desc) throws Exception {
    return startStaging(profile, req, desc, true).getId();
  }

  /**
   * Runs the open task on the caller's thread, preparing it and then calling it, and returns the
   * created repository. The explicit flag is true for direct calls and false for auto staging.
   */
  private CStageRepository startStaging(final CProfile profile,
                                        final DeployRequest deployRequest,
                                        final String description,
                                        final boolean explicit) throws Exception
  {
    RepositoryOpenTask task = repositoryOpenTaskProvider.get().setProfile(profile).setDeployRequest(deployRequest)
        .setDescription(description).setExplicit(explicit);
    task.prepare();

    // FIXME: Can we defer this call?
    return task.call();
  }

  /**
   * Creates one close task for the whole list, unlike the bundle upload path, which calls the
   * single-id overload once per repository.
   */
  @Override
  public void closeStaging(final List<String> repositoryIds, final String description) throws Exception {
    RepositoryCloseTask task = repositoryCloseTaskProvider.get();
    task.setRepositoryIds(repositoryIds);
    task.setDescription(description);
    prepareBackgroundTask(task);
    submitBackgroundTask(task);
  }

  @Override
  public void closeStaging(final String stagingRepositoryId, final String description) throws Exception {
    closeStaging(Collections.singletonList(stagingRepositoryId), description);
  }

  @Override
  public void closeStaging(CProfile profile, final String stagingRepositoryId, final String description)
      throws Exception
  {
    closeStaging(stagingRepositoryId, description);
  }

  /**
   * Uses a release task for a single repository with an explicit target repository id.
   */
  @Override
  public void promoteStagingRepository(final CProfile profile,
                                       final String repositoryId,
                                       final String targetRepositoryId,
                                       final String description) throws Exception
  {
    RepositoryReleaseTask task = repositoryReleaseTaskProvider.get();
    task.setRepositoryIds(Collections.singletonList(repositoryId));
    task.setDescription(description);
    task.setTargetRepositoryId(targetRepositoryId);
    prepareBackgroundTask(task);
    submitBackgroundTask(task);
  }

  /**
   * Uses a release task without a target id; autoDrop is passed through to the task.
   */
  @Override
  public void promoteStagingRepositories(final List<String> repositoryIds,
                                         final String description,
                                         final boolean autoDrop) throws Exception
  {
    RepositoryReleaseTask task = repositoryReleaseTaskProvider.get();
    task.setRepositoryIds(repositoryIds);
    task.setDescription(description);
    task.setAutoDrop(autoDrop);
    prepareBackgroundTask(task);
    submitBackgroundTask(task);
  }

  /**
   * Uses a promote task keyed by the staging group profile id; the user id and IP address are set
   * on the task in addition to the client info added at submission.
   */
  @Override
  public String promoteToGroupStagingRepositories(final List<String> repositoryIds,
                                                  final String description,
                                                  final String stagingGroupProfileId,
                                                  final String userId,
                                                  final String ipAddress)
      throws Exception
  {
    RepositoryPromoteTask task = repositoryPromoteTaskProvider.get();
    task.setRepositoryIds(repositoryIds);
    task.setDescription(description);
    task.setPromotionProfileId(stagingGroupProfileId);
    task.setUserId(userId);
    task.setIpAddress(ipAddress);
    prepareBackgroundTask(task);
    submitBackgroundTask(task);
    return "FIXME";
  }

  @Override
  @Deprecated
  public void dropStagingRepository(final String repositoryId,
                                    final String description,
                                    final boolean fromTask,
                                    final boolean notify,
                                    final boolean recursive) throws Exception
  {
    // Drops a single repository in the background; notify and recursive are passed to the task.
    RepositoryDropTask task = repositoryDropTaskProvider.get();
    task.setRepositoryIds(Collections.singletonList(repositoryId));
    task.setDescription(description);
    task.setNotify(notify);
    task.setRecursive(recursive);
    prepareBackgroundTask(task);
    submitBackgroundTask(task);
  }

  /**
   * Always notifies, and leaves the recursive setting at the task's own default.
   */
  @Override
  public void dropStagingRepositories(final List<String> repositoryIds,
                                      final String description) throws Exception
  {
    RepositoryDropTask task = repositoryDropTaskProvider.get();
    task.setRepositoryIds(repositoryIds);
    task.setDescription(description);
    task.setNotify(true);
    prepareBackgroundTask(task);
    submitBackgroundTask(task);
  }

  /**
   * @deprecated use {@link #dropStagingRepository(String, String, boolean, boolean, boolean)}
   */
  @Override
  @Deprecated
  public void dropStagingRepository(final CProfile profile,
                                    final String stagingRepositoryId,
                                    final String description,
                                    final boolean fromTask,
                                    final boolean notify,
                                    final boolean recursive) throws Exception
  {
    dropStagingRepository(stagingRepositoryId, description, fromTask, notify, recursive);
  }

  @Override
  public Repository getRepositoryForDeployRequest(final DeployRequest req) throws Exception {
    // Auto staging is allowed only when the action is not a read, auto staging is enabled
    // globally, and the matched profile does not disable it. Example: a create action with global
    // auto staging on but the profile disabling it gives false, so a missing staging repository
    // throws StagingWorkflowNotStartedException.
    final CProfile profile = profileSelector.getProfile(req);
    // auto staging shall NOT happen if
    // req is "read" action, to prevent it from creating unwanted staging repositories
    final boolean autoStagingEnabled = !req.getAction().isReadAction() &&
        stagingConfiguration.isAutoStagingEnabled() && !profile.isAutoStagingDisabled();
    return getRepositoryForDeployRequest(req, profile, autoStagingEnabled);
  }

  protected Repository getRepositoryForDeployRequest(final DeployRequest req,
                                                     final CProfile profile,
                                                     final boolean autoStagingEnabled) throws Exception
  {
    try {
      // A null result means the profile has no staging repository yet for this request.
      CStageRepository stagingRepo = profileSelector.getStagingRepository(req, profile);

      if (stagingRepo == null) {
        if (!autoStagingEnabled) {
          throw new StagingWorkflowNotStartedException(profile, "new");
        }
        getLogger().debug("AUTO Staging enabled, doing startStaging() on the fly");
        stagingRepo = startStaging(profile, req, "Implicitly created (auto staging).", false);
      }

      // Turns the staging repository id into the live repository registered for this profile.
      return stagingRepositoryManager.getRepositoryForProfile(profile, stagingRepo.getId());
    }
    catch (NoSuchRepositoryException e) {
      throw new StagingConfigurationException(e);
    }
  }

  @Override
  public CProfile getProfileForStagingRepository(final String repositoryId) throws ProfileMatchNotFoundException {
    getLogger().debug("Finding profile for repository: {}", repositoryId);
    // Two lookups run in one browse: repository, then the profile named by its profile id; if
    // either is missing the result is null, which becomes ProfileMatchNotFoundException.
    CProfile profile = stagingConfiguration.browse(new ConfigurationFunctionSupport<CProfile>()
    {
      @Nullable
      @Override
      protected CProfile doApply() throws Exception {
        CStageRepository repo = findRepository(repositoryId);
        if (repo != null) {
          return findProfile(repo.getProfileId());
        }
        return null;
      }
    });
    if (profile == null) {
      throw new ProfileMatchNotFoundException(
          "Could not find a matching staging profile for staging repository: " + repositoryId);
    }

    return profile;
  }

  @Override
  public CProfile createProfile(final CProfile profile) throws InvalidConfigurationException {
    stagingConfiguration.createProfile(profile);
    // The event is posted only after the configuration accepts the profile; an
    // InvalidConfigurationException skips it.
    eventBus.post(new StagingProfileAddedEvent(this, profile));
    return profile;
  }

  @Override
  public void deleteProfile(final String profileId)
      throws StagingConfigurationException, AccessDeniedException, IOException
  {
    getLogger().info("Deleting profile: {}", profileId);

    // Find first
    final CProfile profile = readProfile(profileId);
    checkState(profile != null, "No such profile: %s", profileId);

    // Ensure there are no active repositories!
    int count = stagingConfiguration.browse(new ConfigurationFunctionSupport<Integer>()
    {
      @Override
      protected Integer doApply() throws Exception {
        return getRepositoriesForProfiles(profile).size();
      }
    });

    checkState(count == 0, "Can not delete profile with repositories: %s (%s)", profile.getName(), profile.getId());

    // Then nuke it
    stagingConfiguration.deleteProfile(profileId);
    // The removal event carries the profile object read before deletion.
    eventBus.post(new StagingProfileRemovedEvent(this, profile));
  }

  @Override
  public CProfile readProfile(final String profileId) throws AccessDeniedException {
    // A missing profile returns null with no permission check; an existing one is returned only
    // after read authorization passes, otherwise AccessDeniedException propagates.
    CProfile profile = stagingConfiguration.readProfile(profileId);
    if (profile != null) {
      permissionsHelper.ensureReadAuthorized(profile);
    }
    return profile;
  }

  @Override
  // each profile is checked for permission
  // and if user does not have permission it's just missing from results
  public List<CProfile> listProfiles() {
    List<CProfile> result = Lists.newArrayList();
    // Profiles keep the order in which the configuration lists them; only denied entries are
    // dropped.
    for (CProfile profile : stagingConfiguration.listProfiles()) {
      try {
        permissionsHelper.ensureReadAuthorized(profile);
        result.add(profile);
      }
      catch (AccessDeniedException e) {
        // ignore this entry
      }
    }
    return result;
  }


  @Override
  public CProfile updateProfile(final CProfile profile) throws AccessDeniedException, InvalidConfigurationException {
    // Returns the same instance that was passed in; no event is posted here, unlike create and
    // delete.
    stagingConfiguration.updateProfile(profile);
    return profile;
  }
}
