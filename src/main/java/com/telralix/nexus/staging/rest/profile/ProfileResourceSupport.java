/*
 * Converts staging profiles between their REST form and their stored form, and checks a
 * stored-form profile before it is saved, for the profile resources that extend it.
 * restToNexusModel copies a request DTO into a CProfile and validateProfile checks that profile's
 * template and target groups before the injected ProfileValidators run in turn. nexusToRestModel
 * builds the response DTO, adding URIs derived from the incoming request and the profile's
 * position in the configured profile order. getProfile and updateProfile wrap the staging manager
 * and turn a missing profile or denied access into REST error statuses.
 */
package com.telralix.nexus.staging.rest.profile;

import com.telralix.nexus.staging.api.dto.StagingProfileDTO;
import com.telralix.nexus.staging.api.dto.StagingProfileRequestDTO;
import com.telralix.nexus.staging.internal.persist.StagingValidationResponse;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.Configuration;
import com.telralix.nexus.staging.rest.StagingResourceException;
import com.telralix.nexus.staging.rest.StagingResourceSupport;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Status;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.configuration.validation.ValidationMessage;
import org.sonatype.configuration.validation.ValidationResponse;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.registry.ContentClass;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.rest.NoSuchRepositoryAccessException;
import org.sonatype.nexus.templates.NoSuchTemplateIdException;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;
import org.sonatype.plexus.rest.resource.PlexusResourceException;

/**
 * A support class for profile resources and their derivatives, this class contains functions for internal conversions
 * between DTOs and internal classes and vice-versa.
 */
public abstract class ProfileResourceSupport
    extends StagingResourceSupport
{
  /**
   * Extra checks applied by validateProfile after the built-in template and group checks; set
   * through the injected setter below.
   */
  private List<ProfileValidator> profileValidators;
  
  /**
   * Gives the framework an empty StagingProfileRequestDTO to fill from the request body; the drop
   * and promote resources override this with their own payload type.
   */
  public Object getPayloadInstance() {
    return new StagingProfileRequestDTO();
  }

  @Inject
  public void setProfileValidators(List<ProfileValidator> profileValidators) {
    this.profileValidators = profileValidators;
  }

  /**
   * Converts a rest dto into an internal profile object
   */
  protected CProfile restToNexusModel(final StagingProfileDTO dto) {
    // A new CProfile is filled from scratch, so any field the DTO does not carry is left at the
    // CProfile default.
    CProfile profile = new CProfile();
    profile.setId(dto.getId());
    profile.setName(dto.getName());
    profile.setRepositoryTargetId(dto.getRepositoryTargetId());
    profile.setRepositoryTemplateId(dto.getRepositoryTemplateId());
    profile.setRepositoryType(dto.getRepositoryType());
    profile.setFinishNotifyEmails(dto.getFinishNotifyEmails());
    profile.setPromotionNotifyEmails(dto.getPromotionNotifyEmails());
    profile.setDropNotifyEmails(dto.getDropNotifyEmails());
    profile.setAutoStagingDisabled(dto.isAutoStagingDisabled());
    profile.setRepositoriesSearchable(dto.isRepositoriesSearchable());
    // The DTO's promotion target is copied as given; only nexusToRestModel treats
    // Configuration.NO_PROMOTION_REPO specially.
    profile.setPromoteTargetRepository(dto.getPromotionTargetRepository());
    profile.setDropNotifyCreator(dto.isDropNotifyCreator());
    profile.setFinishNotifyCreator(dto.isFinishNotifyCreator());
    profile.setPromotionNotifyCreator(dto.isPromotionNotifyCreator());
    profile.setMode(dto.getMode());

    // Each list is copied entry by entry through the add methods; the loops keep the DTO's
    // iteration order and do not drop duplicates.
    for (String targetGroup : dto.getTargetGroups()) {
      profile.addTargetGroup(targetGroup);
    }

    for (String finishNotifyRole : dto.getFinishNotifyRoles()) {
      profile.addFinishNotifyRole(finishNotifyRole);
    }

    for (String promotionNotifyRole : dto.getPromotionNotifyRoles()) {
      profile.addPromotionNotifyRole(promotionNotifyRole);
    }

    for (String dropNotifyRole : dto.getDropNotifyRoles()) {
      profile.addDropNotifyRole(dropNotifyRole);
    }

    for (String closeRuleSet : dto.getCloseRuleSets()) {
      profile.addCloseRuleSet(closeRuleSet);
    }

    for (String promoteRuleSet : dto.getPromoteRuleSets()) {
      profile.addPromoteRuleSet(promoteRuleSet);
    }

    // Each map entry becomes its own CProperty, so a DTO with keys a and b yields two properties
    // named a and b with their matching values.
    for (Map.Entry<String, String> stagingPropertyDTO : dto.getProperties().entrySet()) {
      final CProperty cProperty = new CProperty();
      cProperty.setName(stagingPropertyDTO.getKey());
      cProperty.setValue(stagingPropertyDTO.getValue());

      profile.addProperty(cProperty);
    }

    return profile;
  }

  /**
   * Converts an internal profile model into a DTO for rest transmission
   */
  protected StagingProfileDTO nexusToRestModel(final CProfile profile, final Request request) {
    StagingProfileDTO dto = new StagingProfileDTO();
    // The resource URI is this resource's URI with the profile id appended as a child segment of
    // the current request's reference.
    dto.setResourceURI(createChildReference(request, this, profile.getId()).toString());
    dto.setId(profile.getId());
    dto.setName(profile.getName());
    dto.setRepositoryTargetId(profile.getRepositoryTargetId());
    dto.setRepositoryTemplateId(profile.getRepositoryTemplateId());
    dto.setRepositoryType(profile.getRepositoryType());
    // The deploy URI depends only on the repository type, so profiles that share a type get the
    // same deploy URI.
    dto.setDeployURI(createDeployReference(request, profile.getRepositoryType()).toString());
    dto.setFinishNotifyEmails(profile.getFinishNotifyEmails());
    dto.setPromotionNotifyEmails(profile.getPromotionNotifyEmails());
    dto.setDropNotifyEmails(profile.getDropNotifyEmails());
    dto.setDropNotifyCreator(profile.isDropNotifyCreator());
    dto.setAutoStagingDisabled(profile.isAutoStagingDisabled());
    dto.setRepositoriesSearchable(profile.isRepositoriesSearchable());
    dto.setFinishNotifyCreator(profile.isFinishNotifyCreator());
    dto.setPromotionNotifyCreator(profile.isPromotionNotifyCreator());
    dto.setMode(profile.getMode());

    for (String targetGroup : profile.getTargetGroups()) {
      dto.addTargetGroup(targetGroup);
    }

    for (String finishNotifyRole : profile.getFinishNotifyRoles()) {
      dto.addFinishNotifyRole(finishNotifyRole);
    }

    for (String promotionNotifyRole : profile.getPromotionNotifyRoles()) {
      dto.addPromotionNotifyRole(promotionNotifyRole);
    }

    for (String dropNotifyRole : profile.getDropNotifyRoles()) {
      dto.addDropNotifyRole(dropNotifyRole);
    }

    for (String closeRuleSet : profile.getCloseRuleSets()) {
      dto.addCloseRuleSet(closeRuleSet);
    }

    for (String promoteRuleSet : profile.getPromoteRuleSets()) {
      dto.addPromoteRuleSet(promoteRuleSet);
    }

    // Position of the profile id in the configured profile order; List.indexOf gives -1 when the
    // id is absent, so a profile missing from the order is reported with order -1.
    dto.setOrder(getStagingConfiguration().listProfileOrder().indexOf(profile.getId()));

    // When the stored target is the NO_PROMOTION_REPO marker the DTO's promotion target is left
    // unset, so clients never see the marker value.
    if (!Configuration.NO_PROMOTION_REPO.equals(profile.getPromoteTargetRepository())) {
      dto.setPromotionTargetRepository(profile.getPromoteTargetRepository());
    }

    for (final CProperty cProperty : profile.getProperties()) {
      dto.addProperty(cProperty.getName(), cProperty.getValue());
    }

    return dto;
  }

  /**
   * Builds a deploy URI
   */
  protected Reference createDeployReference(final Request request, final String profileType) {
    // Joins the request's context root with a fixed path plus the type, so a profile of type T
    // gets a URI ending in service/local/staging/deploy/T.
    return createReference(getContextRoot(request), "service/local/staging/deploy/" + profileType);
  }

  /**
   * Verifies the profile is valid, all templates exist, etc.
   */
  protected void validateProfile(CProfile profile)
      throws InvalidConfigurationException
  {
    // One response collects the message for whichever check fails first; every failure below
    // throws at once, so at most one built-in error is reported per call.
    ValidationResponse response = new StagingValidationResponse();

    ContentClass profileContentClass;
    try {
      // The template must exist and its content class id must equal the profile's repository type
      // string exactly; its content class is then used for the group checks.
      RepositoryTemplate template = getNexus().getRepositoryTemplateById(profile.getRepositoryTemplateId());

      if (!template.getContentClass().getId().equals(profile.getRepositoryType())) {
        ValidationMessage message = new ValidationMessage(
            "repositoryTemplateId",
            "Repository Template \"" + profile.getRepositoryTemplateId()
                + "\" does not share same content type ["
                + profile.getRepositoryType()
                + "]."
        );
        response.addValidationError(message);

        throw new InvalidConfigurationException(response);
      }
      else {
        profileContentClass = template.getContentClass();
      }
    }
    catch (ClassCastException e1) {
      getLogger().debug("Invalid staging configuration error", e1);

      ValidationMessage message = new ValidationMessage(
          "repositoryTemplateId",
          "Repository Template \"" + profile.getRepositoryTemplateId() + "\" is an invalid type of template."
      );
      response.addValidationError(message);

      throw new InvalidConfigurationException(response);
    }
    catch (NoSuchTemplateIdException e1) {
      getLogger().debug("Invalid staging configuration error", e1);

      ValidationMessage message = new ValidationMessage(
          "repositoryTemplateId",
          "Repository Template \"" + profile.getRepositoryTemplateId() + "\" does not exist."
      );
      response.addValidationError(message);

      throw new InvalidConfigurationException(response);
    }

    // Each target group must exist, be reachable as a GroupRepository and have a content class
    // compatible with the template's; groups are checked in list order and the first bad one stops
    // validation.
    for (String groupId : profile.getTargetGroups()) {
      try {
        GroupRepository group =
            getRepositoryRegistry().getRepositoryWithFacet(groupId, GroupRepository.class);

        ContentClass groupContentClass = group.getRepositoryContentClass();

        if (!profileContentClass.isCompatible(groupContentClass)) {
          ValidationMessage message = new ValidationMessage(
              "targetGroups",
              "Repository Group '" + groupId +
                  "' does not share compatible content type [" + profileContentClass.getId() + "]."
          );
          response.addValidationError(message);
          throw new InvalidConfigurationException(response);
        }
      }
      catch (NoSuchRepositoryAccessException e) {
        getLogger().debug("Invalid staging configuration error", e);

        response.addValidationError(
            new ValidationMessage(
                "targetGroups",
                "Could not access the entered groupId '" + groupId + "'."
            )
        );
        throw new InvalidConfigurationException(response);
      }
      catch (NoSuchRepositoryException e) {
        getLogger().debug("Invalid staging configuration error", e);

        response.addValidationError(
            new ValidationMessage(
                "targetGroups",
                "Could not find the entered groupId '" + groupId + "'."
            )
        );
        throw new InvalidConfigurationException(response);
      }
    }
    // Plugged-in validators run only after all built-in checks pass; the first validator that
    // returns any errors aborts the rest, and its own response is thrown rather than the one built
    // above.
    for (ProfileValidator profileValidator : profileValidators) {
      ValidationResponse validationResponse = profileValidator.validateProfile(profile);

      if (!validationResponse.getValidationErrors().isEmpty()) {
        throw new InvalidConfigurationException(validationResponse);
      }
    }
  }

  /**
   * Reads the profile named by the request; a null result becomes a 404 and AccessDeniedException
   * becomes a 403 carrying the original message.
   */
  protected CProfile getProfile(final Request request) throws PlexusResourceException {
    try {
      final CProfile profile = getStagingManager().readProfile(getProfileId(request));
      if (profile == null) {
        throw StagingResourceException.withMessage(
            Status.CLIENT_ERROR_NOT_FOUND,
            "Profile " + getProfileId(request) + " not found!!"
        );
      }
      return profile;
    }
    catch (AccessDeniedException e) {
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCauseAndMessage(
          Status.CLIENT_ERROR_FORBIDDEN,
          e,
          e.getMessage()
      );
    }
    
  }

  /**
   * Saves the profile through the staging manager; configuration errors are passed to
   * handleConfigurationException and access denial becomes a 403.
   */
  protected CProfile updateProfile(final CProfile profile) throws PlexusResourceException {
    try {
      getStagingManager().updateProfile(profile);
    }
    catch (InvalidConfigurationException e) {
      handleConfigurationException(e);
    }
    catch (AccessDeniedException e) {
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCauseAndMessage(
          Status.CLIENT_ERROR_FORBIDDEN,
          e,
          e.getMessage()
      );
    }
    // The same CProfile instance passed in is returned, not a copy read back from storage.
    return profile;
  }

}
