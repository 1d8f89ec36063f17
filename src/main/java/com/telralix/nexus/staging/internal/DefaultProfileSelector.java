/*
 * Chooses a staging profile for a deploy request, then chooses an open staging repository of that
 * profile to reuse. getProfile gets the content class from the request's repository type and finds
 * the repository targets the request path hits. It then narrows the configured profiles to those
 * with auto staging enabled and an equivalent accept mode, a matching target and repository type,
 * and every condition satisfied; in permissive traversal mode only, it also keeps just profiles
 * the caller may open. Of the profiles left, the one earliest in the configured profile order
 * wins. getStagingRepository looks for an open, non-explicit stage repository of the profile whose
 * ip, userId and userAgent conditions fit the request and whose id the registry resolves. The set
 * of profile names exempt from ip matching is built lazily from a comma-separated setting.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.DeployRequest;
import com.telralix.nexus.staging.ProfileMatchNotFoundException;
import com.telralix.nexus.staging.ProfileSelectionException;
import com.telralix.nexus.staging.ProfileSelector;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.StringUtils;
import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.registry.ContentClass;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.registry.RepositoryTypeRegistry;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.target.Target;
import org.sonatype.nexus.proxy.target.TargetRegistry;
import org.sonatype.nexus.util.SystemPropertiesHelper;

@Named
@Singleton
public class DefaultProfileSelector
    extends AbstractLoggingComponent
    implements ProfileSelector
{

  public static final String PERMISSIVE_STAGING_PROFILE = "permissive";

  public static final String STRICT_STAGING_PROFILE = "strict";

  public static final String NEXUS_STAGING_PROFILE_TRAVERSAL = "nexus.staging.profile.traversal";

  /**
   * Read once per instance from the system property; any value other than exactly "permissive",
   * including the default "strict", skips the permission filter in getProfile.
   */
  private final String stagingProfileTraversal =
      SystemPropertiesHelper.getString(NEXUS_STAGING_PROFILE_TRAVERSAL, STRICT_STAGING_PROFILE);

  private final StagingConfiguration stagingConfiguration;

  private final StagingPermissionsHelper permissionsHelper;

  private final RepositoryTypeRegistry repositoryTypeRegistry;

  private final RepositoryRegistry repositoryRegistry;

  private final TargetRegistry targetRegistry;

  /**
   * Raw comma-separated profile names from the injected setting; null or empty means no profile is
   * exempt from ip matching.
   */
  private String noIpStagingProfilesConfiguration;

  /**
   * Null until prepareNoIpProfileNameLookup fills it, unless the test constructor supplies it
   * ready-made.
   */
  private Set<String> noIpStagingProfiles;

  @Inject
  public DefaultProfileSelector(final StagingConfiguration stagingConfiguration,
                                final StagingPermissionsHelper permissionsHelper,
                                final RepositoryTypeRegistry repositoryTypeRegistry,
                                final RepositoryRegistry repositoryRegistry,
                                final TargetRegistry targetRegistry,
                                @Named("${nexus.no-ip-staging-profiles}") @Nullable final String
                                    noIpStagingProfilesConfiguration)
  {
    this.stagingConfiguration = Preconditions.checkNotNull(stagingConfiguration);
    this.permissionsHelper = Preconditions.checkNotNull(permissionsHelper);
    this.repositoryTypeRegistry = Preconditions.checkNotNull(repositoryTypeRegistry);
    this.repositoryRegistry = Preconditions.checkNotNull(repositoryRegistry);
    this.targetRegistry = Preconditions.checkNotNull(targetRegistry);
    this.noIpStagingProfilesConfiguration = noIpStagingProfilesConfiguration;
  }

  /**
   * Test constructor: it takes the no-ip set directly and checks only permissionsHelper for null,
   * while the traversal field is still read from the system property.
   */
  @VisibleForTesting
  DefaultProfileSelector(final Set<String> noIpStagingProfiles,
                         final RepositoryRegistry repositoryRegistry,
                         final RepositoryTypeRegistry repositoryTypeRegistry,
                         final StagingConfiguration stagingConfiguration,
                         final StagingPermissionsHelper permissionsHelper,
                         final TargetRegistry targetRegistry)
  {
    this.noIpStagingProfiles = noIpStagingProfiles;
    this.repositoryRegistry = repositoryRegistry;
    this.repositoryTypeRegistry = repositoryTypeRegistry;
    this.stagingConfiguration = stagingConfiguration;
    this.permissionsHelper = Preconditions.checkNotNull(permissionsHelper);
    this.targetRegistry = targetRegistry;
  }

  /**
   * Throws ProfileMatchNotFoundException when the repository type has no content class, when the
   * path hits no target, or when no profile survives filtering; throws
   * StagingConfigurationException when profiles survive but none appears in the profile order.
   */
  @Override
  public CProfile getProfile(final DeployRequest request)
      throws ProfileSelectionException, StagingConfigurationException, IOException
  {
    // Operate on path with content class
    // This code assumes content class is same as target content class
    final ContentClass requestContentClass = repositoryTypeRegistry.
        getRepositoryContentClass(Repository.class, request.getRepositoryType());

    if (requestContentClass != null) {
      final Set<Target> targets = targetRegistry.getTargetsForContentClassPath(requestContentClass, request.getPath());

      if (targets.size() > 0) {
        // Only target ids are compared with the profiles below.
        final Set<String> targetIds = Sets.newHashSetWithExpectedSize(targets.size());
        for (Target t : targets) {
          targetIds.add(t.getId());
        }

        final List<CProfile> profilesList = Lists.newArrayList(stagingConfiguration.listProfiles());
        // Keyed by profile id, so if two profiles share an id, the one later in the list replaces
        // the earlier.
        final Map<String, CProfile> profilesMap = Maps.newHashMapWithExpectedSize(profilesList.size());

        // 1st filter: only not disabled, with equivalent AcceptMode
        for (CProfile profile : profilesList) {
          if (!profile.isAutoStagingDisabled() && AcceptMode.isEquivalent(request.getAcceptMode(), profile.getMode())) {
            profilesMap.put(profile.getId(), profile);
          }
        }

        // 2nd filter: by target and conditions (if any)
        for (Iterator<CProfile> i = profilesMap.values().iterator(); i.hasNext(); ) {
          final CProfile profile = i.next();

          // For example, a profile for target t1 and type maven2 matches a maven2 request whose
          // path hits targets t1 and t2.
          boolean matches =
              targetIds.contains(profile.getRepositoryTargetId()) &&
                  request.getRepositoryType().equals(profile.getRepositoryType());

          // Every condition must equal the request's matched property of the same type; a missing
          // property gives null, which matches only a null condition value, and a profile with no
          // conditions depends on the target check alone.
          for (CCondition profileCondition : profile.getConditions()) {
            final String requestConditionValue = request.getMatchedProperties().get(profileCondition.getType());

            matches = matches && StringUtils.equals(profileCondition.getValue(), requestConditionValue);
          }

          if (!matches) {
            // Removing through the iterator keeps the loop valid; removing from the map directly
            // would throw ConcurrentModificationException on the next step.
            i.remove();
          }
        }

        // In strict mode a profile the caller cannot open is still kept, and it wins if it comes
        // first in the order.
        if (PERMISSIVE_STAGING_PROFILE.equals(stagingProfileTraversal)) {
          // 3rd filter: by permissions
          for (Iterator<CProfile> i = profilesMap.values().iterator(); i.hasNext(); ) {
            final CProfile profile = i.next();

            if (!permissionsHelper.canOpen(profile)) {
              i.remove();
            }
          }
        }

        if (profilesMap.size() > 0) {
          // have something, return first in profile order
          final List<String> profileOrder = stagingConfiguration.listProfileOrder();

          // The map's iteration order is arbitrary, so the configured order decides; for example,
          // survivors {p2, p3} with order [p1, p3, p2] give p3.
          for (String profileId : profileOrder) {
            if (profilesMap.containsKey(profileId)) {
              final CProfile profile = profilesMap.get(profileId);
              getLogger().trace("Selected profile ID='{}' for staging deployment request", profile.getId());
              return profile;
            }
          }

          // Reached only when every surviving profile id is absent from the profile order list.
          throw new StagingConfigurationException("Matched a set of profiles and none of them found in profile order?");
        }
        else {
          // nothing to match
          throw new ProfileMatchNotFoundException("Cannot find a matching staging profile");
        }
      }
      else {
        // nothing hit request path?
        throw new ProfileMatchNotFoundException("Deployment did not hit any target, cannot select profile");
      }
    }
    else {
      throw new ProfileMatchNotFoundException("Unknown repository type");
    }
  }

  /**
   * Returns the first qualifying repository in the order browse lists them, or null when none
   * qualifies.
   */
  @Override
  public CStageRepository getStagingRepository(final DeployRequest request, final CProfile profile) {
    prepareNoIpProfileNameLookup();

    // The repository list is fetched through the configuration's browse callback, and all
    // filtering happens afterwards, outside it.
    final List<CStageRepository> repositories = stagingConfiguration.browse(
        new ConfigurationFunctionSupport<List<CStageRepository>>()
        {

          @Override
          protected List<CStageRepository> doApply() throws Exception {
            return getRepositories();
          }

        }
    );

    for (CStageRepository repo : repositories) {
      if (!RepositoryState.open.name().equals(repo.getState()) || !profile.getId().equals(repo.getProfileId())) {
        // only OPEN stage repositories
        continue;
      }

      if (repo.isExplicitlyCreated()) {
        // explicit creation cannot be used for auto staging
        continue;
      }

      // The lookup uses the profile's name, not its id; a listed profile reuses an open repository
      // whatever ip the request comes from.
      final boolean ipMatches =
          noIpStagingProfiles.contains(profile.getName()) ||
              compareConditions(getConditionValue(repo, "ip"), request.getMatchedProperties().get("ip"));

      // compareConditions treats an absent or empty repository condition as a wildcard, so a
      // repository without a userAgent condition accepts any agent, while one with userId=u1 needs
      // the request's userId to be u1.
      if (ipMatches &&
          compareConditions(getConditionValue(repo, "userId"), request.getMatchedProperties().get("userId")) &&
          compareConditions(getConditionValue(repo, "userAgent"), request.getMatchedProperties().get("userAgent")))
      {
        try {
          // The returned repository is not used; the call only checks that the id resolves, and
          // any Throwable it raises moves the loop on to the next candidate.
          repositoryRegistry.getRepository(repo.getId());
          // select the first available matching repo
          return repo;
        }
        catch (Throwable t) {
          // repo does not exist
        }
      }
    }

    return null;
  }

  /**
   * Runs on every getStagingRepository call but builds the set only once; names are split on
   * commas without trimming, so "a, b" gives "a" and " b".
   */
  private void prepareNoIpProfileNameLookup() {
    if (noIpStagingProfiles == null) {
      noIpStagingProfiles = StringUtils.isEmpty(noIpStagingProfilesConfiguration) ? ImmutableSet.<String>of()
          : ImmutableSet.copyOf(noIpStagingProfilesConfiguration.split(","));
    }
  }

  /**
   * A null or empty condition value matches any request value; otherwise equality is exact and
   * case-sensitive, and a null request value fails.
   */
  protected boolean compareConditions(final String conditionValue, final String requestValue) {
    return StringUtils.isEmpty(conditionValue) || conditionValue.equals(requestValue);
  }

  /**
   * Returns the value of the first condition whose type equals the given type (case-sensitive), or
   * null when the repository has none.
   */
  protected String getConditionValue(final CStageRepository repository, final String type) {
    CCondition cond = null;

    for (CCondition c : repository.getConditions()) {
      if (c.getType().equals(type)) {
        cond = c;
        break;
      }
    }

    if (cond != null) {
      return cond.getValue();
    }

    return null;
  }

}
