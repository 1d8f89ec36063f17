/*
 * Accepts an uploaded bundle of Maven artifacts, stores each entry in a staging repository chosen
 * by the staging manager, and then closes every repository it wrote to. The bundle is unpacked
 * into the configured temporary directory and checked in full before anything is stored. It is
 * closed once storing ends, whether or not storing succeeded. Repository ids are gathered while
 * storing and then passed to close; if closing reports failed staging rules, the same repositories
 * are dropped and the failure is rethrown to the caller.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.StagingBundle;
import com.telralix.nexus.staging.StagingBundleException;
import com.telralix.nexus.staging.StagingBundleManager;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.rest.RestDeployRequest;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.fileupload.FileItem;
import org.sonatype.nexus.configuration.application.NexusConfiguration;
import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.access.Action;
import org.sonatype.nexus.proxy.maven.ArtifactStoreRequest;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.maven.gav.Gav;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Default implementation of {@link StagingBundleManager}.
 */
@Named
@Singleton
public class DefaultStagingBundleManager
    extends AbstractLoggingComponent
    implements StagingBundleManager
{
  /**
   * Supplies the temporary directory that the uploaded bundle is unpacked into.
   */
  private final NexusConfiguration nexusConfiguration;

  private final StagingManager stagingManager;

  /**
   * Maven 2 layout calculator, used here only to check that each bundle path parses to artifact
   * coordinates.
   */
  private final GavCalculator gavCalculator;

  @Inject
  public DefaultStagingBundleManager(final NexusConfiguration nexusConfiguration,
                                     final StagingManager stagingManager,
                                     final @Named("maven2") GavCalculator gavCalculator)
  {
    this.nexusConfiguration = checkNotNull(nexusConfiguration);
    this.stagingManager = checkNotNull(stagingManager);
    this.gavCalculator = checkNotNull(gavCalculator);
  }

  @Override
  public Set<String> storeBundle(final FileItem item,
                                 final String userId,
                                 final String userIpAddress,
                                 final String userAgent) throws Exception
  {
    getLogger().info("User initiated bundle upload started (u={}, ip={}, ua={})", userId, userIpAddress, userAgent);
    // A set, so several entries routed to the same staging repository yield its id once and that
    // repository is closed once.
    final Set<String> repositoryIds = Sets.newHashSet();
    final StagingBundle bundle = new DefaultStagingBundle(item, nexusConfiguration.getTemporaryDirectory());
    try {
      try {
        // Validation covers the whole bundle before the first store, so a bundle with any bad path
        // stores nothing and never asks for a staging repository.
        checkAllEntriesValid(bundle);
      }
      catch (StagingBundleException e) {
        getLogger().info("Bundle rejected, it has invalid content: " + e.getMessage());
        throw e;
      }

      for (String entry : bundle.listEntryNames()) {
        RestDeployRequest deployRequest = new RestDeployRequest(
            bundle.getMavenPath(entry), // path
            "maven2", // format
            userIpAddress, userId, userAgent, // clientInfo
            Action.create, // action
            AcceptMode.UPLOAD // acceptMode
        );
        // The staging manager picks the repository from the profile that matches the request and
        // may start a staging repository on the fly when none exists; the result is cast to
        // MavenRepository for the checksum-aware store below.
        final MavenRepository repository = (MavenRepository) stagingManager
            .getRepositoryForDeployRequest(deployRequest);
        getLogger().debug("Storing: {}", bundle.getMavenPath(entry));
        final ArtifactStoreRequest storeRequest = new ArtifactStoreRequest(repository, bundle.getMavenPath(entry), true);
        // Writes the entry's stream at its Maven path together with checksum files; an exception
        // here leaves the loop, closes the bundle in the finally block and propagates without
        // reaching the close step below.
        repository.storeItemWithChecksums(storeRequest, bundle.getInputStream(entry), null);
        repositoryIds.add(repository.getId());
      }
    }
    finally {
      bundle.close();
    }

    try {
      getLogger().info("User initiated bundle upload finished, closing created repositories {} (u={}, ip={}, ua={})",
          repositoryIds, userId, userIpAddress, userAgent);
      // Each close is prepared on this thread and then submitted as background work, so only
      // failures raised while preparing a close task, such as failed staging rules, reach this
      // catch.
      closeBundleStagingRepositories(repositoryIds);
    }
    catch (StagingRulesFailedException sre) {
      getLogger().info(
          "User initiated bundle upload has failing staging rules, dropping create repositories {} " +
              "(u={}, ip={}, ua={}): {}",
          repositoryIds, userId, userIpAddress, userAgent, sre.getMessage());
      // The rule failure's message becomes the drop description, and the original exception is
      // rethrown so the caller learns why the upload failed.
      dropBundleStagingRepositories(repositoryIds, sre.getMessage());
      throw sre;
    }

    return repositoryIds;
  }

  /**
   * Collects every entry whose Maven path does not parse to coordinates before throwing, so one
   * exception lists all bad entries; an empty bundle passes.
   */
  private void checkAllEntriesValid(final StagingBundle bundle) throws StagingBundleException {
    List<String> invalidArtifacts = Lists.newArrayList();
    for (String entry : bundle.listEntryNames()) {
      final Gav gav = gavCalculator.pathToGav(bundle.getMavenPath(entry));
      if (gav == null) {
        invalidArtifacts.add(entry);
      }
    }
    if (!invalidArtifacts.isEmpty()) {
      throw new StagingBundleException("Invalid maven artifacts: " + invalidArtifacts);
    }
  }

  /**
   * Submits one drop task per id through the staging manager's single-repository drop, with
   * notification and recursion both off.
   */
  private void dropBundleStagingRepositories(final Collection<String> stagingRepositoryIds,
                                             final String description) throws Exception
  {
    for (String stagingRepositoryId : stagingRepositoryIds) {
      stagingManager.dropStagingRepository(
          stagingRepositoryId, // stagingRepositoryId
          description, // description
          false, // fromTask
          false, // notify
          false // recursive
      );
    }
  }

  /**
   * Calls the single-id close for each repository, so one background task is submitted per id, all
   * with the same fixed description.
   */
  private void closeBundleStagingRepositories(final Collection<String> stagingRepositoryIds) throws Exception {
    final String description = "Close staging repository automatically for uploaded bundle.";
    for (String stagingRepositoryId : stagingRepositoryIds) {
      stagingManager.closeStaging(stagingRepositoryId, description);
    }
  }

}
