/*
 * Finds staging repositories that have gone without an update for longer than a configured number
 * of days and asks the staging manager to drop them as one batch. beforeRun fills the inactivity
 * duration and the list of repository states to scan from the task's parameters, so it must run
 * before execute. execute reads the staging configuration through a browse function, chooses ids
 * by state, transitioning flag and age, and then calls dropStagingRepositories once with all the
 * chosen ids.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.sonatype.sisu.goodies.common.Time;

/**
 * The name here equals DropInactiveRepositoriesTaskDescriptor.ID, so the descriptor and the task
 * share one identifier.
 */
@Named("DropInactiveRepositoriesTask")
public class DropInactiveRepositoriesTask
    extends NexusTaskSupport
{
  private final Provider<StagingManager> stagingManagerProvider;

  private final Provider<StagingConfiguration> stagingConfigurationProvider;

  /**
   * This stays null until beforeRun or the setter assigns it, and shouldDrop calls toMillis on it
   * without a null check.
   */
  private Time inactivityDuration;

  /**
   * Holds the states a repository must be in to be considered; beforeRun adds to this list rather
   * than replacing it, and it starts empty, in which case no repository matches unless
   * RepositoryState.matches treats an empty list specially.
   */
  private List<RepositoryState> includeStates = Lists.newArrayListWithCapacity(3);

  @Inject
  public DropInactiveRepositoriesTask(final Provider<StagingManager> stagingManagerProvider,
                                      final Provider<StagingConfiguration> stagingConfigurationProvider)
  {
    this.stagingManagerProvider = Preconditions.checkNotNull(stagingManagerProvider);
    this.stagingConfigurationProvider = Preconditions.checkNotNull(stagingConfigurationProvider);
  }

  public void setInactivityDuration(final Time inactivityDuration) {
    this.inactivityDuration = inactivityDuration;
  }

  public void setIncludeStates(final List<RepositoryState> includeStates) {
    this.includeStates = includeStates;
  }

  @Override
  protected String getMessage() {
    return "Drop staging repositories";
  }

  /**
   * Each checkbox that reads true adds one state, so with only "released" ticked (the descriptor's
   * initial value) the list is [released].
   */
  protected void beforeRun() throws Exception {
    inactivityDuration = parseDuration(getParameter(DropInactiveRepositoriesTaskDescriptor.INACTIVITY_DURATION));

    logger.debug("Inactivity duration: {}", inactivityDuration);

    if (getBooleanParameter(DropInactiveRepositoriesTaskDescriptor.INCLUDE_OPEN)) {
      includeStates.add(RepositoryState.open);
    }
    if (getBooleanParameter(DropInactiveRepositoriesTaskDescriptor.INCLUDE_CLOSED)) {
      includeStates.add(RepositoryState.closed);
    }
    if (getBooleanParameter(DropInactiveRepositoriesTaskDescriptor.INCLUDE_RELEASED)) {
      includeStates.add(RepositoryState.released);
    }
    logger.debug("Including states: {}", includeStates);
  }

  /**
   * The parameter holds a whole number of days; text that is not an integer makes Integer.parseInt
   * throw NumberFormatException, which fails beforeRun.
   */
  private Time parseDuration(final String value) {
    int days = Integer.parseInt(value);
    return Time.days(days);
  }

  @Override
  protected void execute() throws Exception {
    logger.debug("Scanning for repositories to drop");

    // Both providers are resolved per run rather than at injection time.
    final StagingManager stagingManager = stagingManagerProvider.get();
    final StagingConfiguration stagingConfiguration = stagingConfigurationProvider.get();
    // The ids are gathered inside the browse callback and the drop happens only after browsing
    // returns, so the configuration is read before any repository is changed.
    final List<String> repositoryIds = Lists.newArrayList();

    stagingConfiguration.browsex(new ConfigurationFunctionSupport<Void>()
    {
      @Override
      protected Void doApply() throws Exception {
        for (CStageRepository repository : getRepositories()) {
          if (shouldDrop(repository)) {
            repositoryIds.add(repository.getId());
          }
        }
        return null;
      }

      // The checks run in order (state, transitioning, missing timestamp, age), and the first one
      // that fails ends the inspection with false.
      private boolean shouldDrop(final CStageRepository repository) {
        logger.trace("Inspecting: {}", repository);

        // only consider repositories with these states (either open, closed, released, etc)
        if (!RepositoryState.matches(repository.getState(), includeStates)) {
          logger.trace("Repository does not match state");
          return false;
        }

        // skip locked repositories which are transitioning
        if (stagingManager.isTransitioning(repository.getId())) {
          logger.trace("Repository is transitioning");
          return false;
        }

        // Find the latest update, if missing then skip
        final Date updated = repository.getUpdated();
        // A repository with no updated date is never dropped; it is logged at warn level so it can
        // be noticed.
        if (updated == null) {
          logger.warn("Repository missing updated field: {}", repository);
          return false;
        }

        // Should we drop this repository?
        long now = System.currentTimeMillis();
        // Example: with a 7-day duration the limit is 604,800,000 ms; an update 8 days ago gives a
        // diff of 691,200,000, which is larger, so the repository is dropped.
        long diff = (now - updated.getTime());
        logger.trace("Latest update occurred {} ago", Time.millis(diff).asDays());

        // The comparison is strict, so a repository idle for exactly the configured duration is
        // kept.
        return diff > inactivityDuration.toMillis();
      }
    });

    // Ask the staging manager to drop all discovered repositories
    if (!repositoryIds.isEmpty()) {
      logger.debug("Repositories selected to drop: {}", repositoryIds);
      // The task's name is placed in the drop description so the reason recorded for each
      // repository shows which scheduled task removed it.
      stagingManager.dropStagingRepositories(repositoryIds, "Scheduled task '" + getName() + "' has dropped repository");
    }
    else {
      logger.debug("No repositories selected to drop");
    }
  }
}
