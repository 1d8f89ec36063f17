/*
 * Opens a new staging repository for a profile on behalf of a deploy request. Callers set the
 * profile and deploy request (both required), plus an optional description and explicit flag,
 * through chained setters before the task runs. doCall checks the license and open permission,
 * then rejects the request if a non-explicit lookup already finds a staging repository for it.
 * Otherwise it builds an open CStageRepository under a freshly generated id, creates the backing
 * repository and adds the model to the staging configuration. Finally it records an activity event
 * and posts a created event.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.DeployRequest;
import com.telralix.nexus.staging.ProfileSelector;
import com.telralix.nexus.staging.events.StagingRepositoryCreatedEvent;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;
import org.sonatype.nexus.proxy.repository.Repository;

/**
 * Open staging repository task, allowing client to finally deploy into newly created staging repository.
 *
 */
@Named
public class RepositoryOpenTask
  extends RepositoryTaskSupport<CStageRepository>
{
  private final ProfileSelector profileSelector;

  private CProfile profileModel;

  private DeployRequest deployRequest;

  private String description;

  /**
   * When true, the lookup of an existing staging repository is skipped, so a new one is always
   * created; the flag is also stored on the model and carried in the posted event.
   */
  private boolean explicit;

  @Inject
  public RepositoryOpenTask(final ProfileSelector profileSelector) {
    this.profileSelector = profileSelector;
  }

  public RepositoryOpenTask setProfile(final CProfile profileModel) {
    this.profileModel = profileModel;
    return this;
  }

  public RepositoryOpenTask setDeployRequest(final DeployRequest deployRequest) {
    this.deployRequest = deployRequest;
    return this;
  }

  public RepositoryOpenTask setDescription(@Nullable final String description) {
    this.description = description;
    return this;
  }

  public RepositoryOpenTask setExplicit(final boolean explicit) {
    this.explicit = explicit;
    return this;
  }

  @Override
  public String getTaskDescription() {
    // This reads profileModel directly, so setProfile must be called before the description is
    // requested.
    return String.format("Opening staging repository in profile: %s", profileModel.getName());
  }

  @Override
  protected CStageRepository doCall() throws Exception {
    ensureLicenseValid();

    Preconditions.checkState(profileModel != null);
    Preconditions.checkState(deployRequest != null);

    getPermissionsHelper().ensureOpenAuthorized(profileModel);

    // don't auto-deploy if explicitly told to create new
    // do the auto-deploy lookup first
    CStageRepository repositoryModel = null;
    // Skipping the lookup leaves repositoryModel null, so the following state check passes for
    // explicit requests.
    if (!explicit) {
      repositoryModel = profileSelector.getStagingRepository(deployRequest, profileModel);
    }

    // if no profile was selected or we are told to forcibly create new staging repo, create it
    Preconditions.checkState(repositoryModel == null, "A staging repository exists already for deployment request");

    // create new
    String repoId = getIdBuilder().nextId(profileModel.getId());

    // The activity is keyed by the new repository id and is stopped only after the created event
    // has been posted.
    ActivityManager.ActivityRecorder activity = getActivityManager().start(repoId, ActivityName.open, getClientInfo());

    Map<String, String> matchedProperties = deployRequest.getMatchedProperties();

    // Missing entries fall back to "unknown"; for example, matched properties without an "ip" key
    // record the ip as "unknown".
    String userId = StringUtils.defaultString(matchedProperties.get("userId"), "unknown");
    String userIpAddress = StringUtils.defaultString(matchedProperties.get("ip"), "unknown");

    Date now = new Date();

    repositoryModel = new CStageRepository();
    repositoryModel.setProfileId(profileModel.getId());
    repositoryState(repositoryModel, RepositoryState.open);
    repositoryModel.setCreated(now);
    repositoryModel.setUpdated(now);
    repositoryModel.setId(repoId);
    repositoryModel.setExplicitlyCreated(explicit);
    repositoryModel.setDescription(description);
    // Matched properties and user properties are stored as separate condition lists, both produced
    // by convert.
    repositoryModel.setConditions(convert(matchedProperties));
    repositoryModel.setUserConditions(convert(deployRequest.getUserProperties()));
    // The backing repository is created before the model is added to the configuration.
    final Repository repository = getStagingRepositoryManager()
        .createCurrentRepositoryForProfile(profileModel, repositoryModel);

      // The anonymous function needs a final variable, and repositoryModel is reassigned above, so
      // it is copied here.
      final CStageRepository tmp = repositoryModel;

    getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
    {
      @Nullable
      @Override
      protected Object doApply() throws Exception {
        config.addRepository(tmp);
        return null;
      }
    });
    activity.event(EventName.repositoryCreated)
        .property("id", repositoryModel.getId())
        .property("user", userId)
        .property("ip", userIpAddress)
        .build();

    // The event carries the id of the repository returned by the manager, not the model.
    getEventBus().post(new StagingRepositoryCreatedEvent(this, profileModel, repository.getId(), explicit));
    activity.stop();

    log.info("Staging repository created: {}", repositoryModel.getId());

    return repositoryModel;
  }

  /**
   * Turns each map entry into one condition, using the key as the type and the value as the value.
   * An empty map yields an empty list.
   */
  private List<CCondition> convert(Map<String, String> properties) {
    List<CCondition> conditions = Lists.newArrayListWithCapacity(properties.size());
    for (Map.Entry<String, String> entry : properties.entrySet()) {
      CCondition cond = new CCondition();
      cond.setType(entry.getKey());
      cond.setValue(entry.getValue());
      conditions.add(cond);
    }
    return conditions;
  }
}
