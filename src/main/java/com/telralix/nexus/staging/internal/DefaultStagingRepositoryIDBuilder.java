/*
 * Builds IDs for new staging repositories in the form prefix-number, where the prefix comes from
 * the profile name and the number is a per-profile counter kept on the profile in the staging
 * configuration. nextId reads and advances the counter inside a function passed to
 * stagingConfiguration.apply. It then checks the repository registry and retries if the ID is
 * already taken.
 */
package com.telralix.nexus.staging.internal;

import com.telralix.nexus.staging.StagingRepositoryIDBuilder;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CProfile;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.StringUtils;
import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.sisu.goodies.common.TestAccessible;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Default implementation of {@link StagingRepositoryIDBuilder}.
 */
@Named
@Singleton
public class DefaultStagingRepositoryIDBuilder
    extends AbstractLoggingComponent
    implements StagingRepositoryIDBuilder
{
  private final StagingConfiguration stagingConfiguration;

  private final RepositoryRegistry repositoryRegistry;

  @Inject
  public DefaultStagingRepositoryIDBuilder(final StagingConfiguration stagingConfiguration,
                                           final RepositoryRegistry repositoryRegistry)
  {
    this.repositoryRegistry = checkNotNull(repositoryRegistry);
    this.stagingConfiguration = checkNotNull(stagingConfiguration);
  }

  @Override
  public String nextId(final String profileId) {
    checkNotNull(profileId);

    getLogger().trace("Finding next repository ID for profile: {}", profileId);
    String repoId = stagingConfiguration.apply(new ConfigurationFunctionSupport<String>()
    {
      @Override
      protected String doApply() throws Exception {
        CProfile profile = getProfile(profileId);
        int i = nextSequenceValue(profile);
        String prefix = repositoryPrefix(profile.getName());
        // For a profile named "My Repo" with a stored sequence of 4, this returns "my_repo-5".
        return String.format("%s-%s", prefix, i);
      }
    });

    if (repositoryRegistry.repositoryIdExists(repoId)) {
      getLogger().warn("Staging repository ID conflict with existing repository: {}; skipping ID", repoId);
      // Each retry advances the counter again, so a taken number is skipped for good. Retries
      // continue until a free ID is found or the overflow check throws.
      return nextId(profileId);
    }

    getLogger().trace("Nexus repository ID: {}", repoId);
    return repoId;
  }

  /**
   * Pull next sequence value for profile, fails on overflow.
   */
  @TestAccessible
  int nextSequenceValue(final CProfile profile) {
    int i = profile.getRepositoryIdSequence();
    // The check runs before the increment, so the counter throws IllegalStateException rather than
    // wrapping to a negative value.
    checkState(i != Integer.MAX_VALUE, "Staging repository ID sequence overflow");    
    i += 1;
    profile.setRepositoryIdSequence(i);
    return i;
  }

  /**
   * Extract a repository prefix from a user specified profile name.
   */
  @TestAccessible
  String repositoryPrefix(final String name) {
    // Trimming drops outer spaces, and only the inner spaces become underscores.
    String result = name.toLowerCase().trim().replace(' ', '_');
    // Names with an underscore fail this test but keep it in the filter below.
    if (StringUtils.isAlphanumeric(result)) {
      return result;
    }

    // keep only letters, digits, '_' and '-'
    StringBuilder buff = new StringBuilder();
    for (char c : result.toCharArray()) {
      if (Character.isDigit(c) || Character.isLetter(c) || (c == '_') || (c == '-'))
        buff.append(c);
    }

    // For example, "Acme.Releases!" becomes "acmereleases".
    return buff.toString();
  }
}
