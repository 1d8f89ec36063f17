/*
 * Gives configuration functions a base that binds the live Configuration to the config field for
 * one call and offers lookup and mutation helpers over its profiles, staging repositories and
 * repository activities. A subclass implements doApply, and every helper reads config, so the
 * helpers work only while doApply runs inside apply. Lookups scan lists linearly by ID: find
 * methods return null on a miss, while get methods raise IllegalStateException. Mutating helpers
 * change the bound Configuration objects in place, so whatever persists that Configuration also
 * persists the changes.
 */
package com.telralix.nexus.staging.internal.persist;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CRepositoryActivity;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.Configuration;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support for {@link StagingConfiguration.ConfigurationFunction} implementations that deal with persisted data.
 *
 */
public abstract class ConfigurationFunctionSupport<T>
    implements StagingConfiguration.ConfigurationFunction<T>
{
  private static final Logger log = LoggerFactory.getLogger(ConfigurationFunctionSupport.class);

  /**
   * Holds the configuration only while apply runs and is null otherwise, so a helper called at any
   * other time throws NullPointerException.
   */
  protected Configuration config;

  @Override
  public final @Nullable T apply(final Configuration input) throws Exception {
    // Binds the configuration before delegating and clears it in finally, so a thrown exception
    // also leaves no reference to the configuration behind.
    config = input;
    try {
      return doApply();
    }
    finally {
      config = null;
    }
  }

  protected abstract @Nullable T doApply() throws Exception;

  protected Date now() {
    return new Date();
  }

  /**
   * Finds staging profile by ID.
   */
  protected @Nullable CProfile findProfile(final String id) {
    // The id must be non-null because equals is called on it; the first profile with a matching ID
    // wins.
    for (CProfile item : config.getProfiles()) {
      if (id.equals(item.getId())) {
        return item;
      }
    }
    return null;
  }

  /**
   * Gets staging profile by ID.
   *
   * @throws IllegalStateException When profile does not exist.
   */
  protected CProfile getProfile(final String id) {
    CProfile item = findProfile(id);
    Preconditions.checkState(item != null, "Missing staging profile: %s", id);
    return item;
  }

  protected Map<String, CProfile> getProfiles() {
    Map<String, CProfile> profiles = Maps.newHashMapWithExpectedSize(config.getProfiles().size());
    for (CProfile item : config.getProfiles()) {
      // The map is keyed by ID, so if two profiles share an ID the later one in list order
      // replaces the earlier.
      profiles.put(item.getId(), item);
    }
    return profiles;
  }

  /**
   * Ensure repository is in at-least one of given states.
   *
   * @throws IllegalStateException When repository not in a desired state.
   */
  protected void ensureRepositoryInState(final CStageRepository repository, final RepositoryState... states) {
    Preconditions.checkState(RepositoryState.matches(repository.getState(), states), "Repository %s is not in states: %s",
        repository.getId(), Arrays.toString(states));
  }

  protected List<CStageRepository> getRepositories() {
    // Builds a new list over the same repository objects: removing from it leaves the
    // configuration intact, but changing an element changes the stored repository.
    return Lists.newArrayList(config.getRepositories());
  }

  /**
   * Finds staging repository by ID.
   */
  protected @Nullable CStageRepository findRepository(final String id) {
    for (CStageRepository item : config.getRepositories()) {
      if (id.equals(item.getId())) {
        return item;
      }
    }
    return null;
  }

  /**
   * Update the 'updated' timestamp property of the given repository, if it exists.
   */
  protected void repositoryUpdated(final String id) {
    CStageRepository repository = findRepository(id);
    // An unknown ID is ignored without error.
    if (repository != null) {
      repository.setUpdated(new Date());
    }
  }

  /**
   * Gets staging repository by ID.
   *
   * @throws IllegalStateException When repository does not exist.
   */
  protected CStageRepository getRepository(final String id) {
    CStageRepository item = findRepository(id);
    Preconditions.checkState(item != null, "Missing staging repository: %s", id);
    return item;
  }

  protected CStageRepository getRepository(final String id, final RepositoryState... states) {
    final CStageRepository item = getRepository(id);
    ensureRepositoryInState(item, states);
    return item;
  }

  /**
   * Deletes staging repository by ID.
   */
  protected boolean deleteRepository(final String id) {
    Iterator<CStageRepository> iter = config.getRepositories().iterator();
    while (iter.hasNext()) {
      CStageRepository item = iter.next();
      // A null entry raises IllegalStateException, and only the first repository with a matching
      // ID is removed.
      Preconditions.checkState(item != null);
      if (item.getId().equals(id)) {
        iter.remove();
        return true;
      }
    }
    return false;
  }

  /**
   * Retrieve all repositories for the given profiles.
   */
  protected List<CStageRepository> getRepositoriesForProfiles(final CProfile... profiles) {
    // Collecting the IDs into a set makes each repository check a single lookup; an empty profile
    // array yields an empty list, and results keep configuration order.
    Set<String> profileIds = Sets.newHashSet();
    for (CProfile profile : profiles) {
      profileIds.add(profile.getId());
    }

    List<CStageRepository> items = Lists.newArrayList();
    for (CStageRepository item : config.getRepositories()) {
      if (profileIds.contains(item.getProfileId())) {
        items.add(item);
      }
    }
    return items;
  }

  /**
   * Sets staging repository state.
   */
  protected void repositoryState(final CStageRepository repository, final RepositoryState state) {
    repository.setState(state.toString());
  }

  /**
   * Sets staging repository description if not blank.
   */
  protected void maybeSetDescription(final CStageRepository repository, final @Nullable String description) {
    // Blank means null, empty or whitespace-only, so "  " keeps the current description while
    // "Release 1" replaces it.
    repository.setDescription(StringUtils.defaultIfBlank(description, repository.getDescription()));
  }

  protected CRepositoryActivity getRepositoryActivity(final String repoId, final boolean mutate) {
    for (CRepositoryActivity activity : config.getRepositoryActivities()) {
      if (repoId.equals(activity.getRepositoryId())) {
        return activity;
      }
    }
    // create transient instance if missing
    CRepositoryActivity activity = new CRepositoryActivity();
    activity.setRepositoryId(repoId);
    // Without mutate, the new activity is not part of the configuration and changes made to it are
    // not persisted; with mutate it is added, so a later lookup for the same repoId returns it.
    if (mutate) {
      // add to configuration if desired
      config.addRepositoryActivity(activity);
    }
    return activity;
  }
}
