/*
 * Reads, replaces and deletes one staging profile, named by the profileIdKey path segment, through
 * the staging manager that getStagingManager supplies. GET and PUT convert between the stored
 * CProfile and the REST DTO with the shared conversion methods. PUT only replaces a profile that
 * already exists, and it keeps that profile's stored conditions. Denied access maps to 403, a
 * missing profile on GET or PUT to 404, and configuration or I/O failures on delete to 500.
 */
package com.telralix.nexus.staging.rest.profile;

import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.api.dto.StagingProfileRequestDTO;
import com.telralix.nexus.staging.api.dto.StagingProfileResponseDTO;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.io.IOException;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Variant;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResourceException;

@Named
@Singleton
@Path(ProfileResource.PATH)
@Produces({ "application/xml", "application/json" })
@Consumes({ "application/xml", "application/json" })
public class ProfileResource
    extends ProfileResourceSupport
{
  public static final String PATH = "/staging/profiles/{profileIdKey}";

  public ProfileResource() {
    // Restlet only accepts modifying methods such as PUT and DELETE on resources flagged as
    // modifiable.
    setModifiable(true);
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // A wildcard rather than the templated PATH, so one basic-auth and permission check covers
    // every profile ID.
    return new PathProtectionDescriptor("/staging/profiles/*", "authcBasic,perms[nexus:stagingprofiles]");
  }

  @Override
  public String getResourceUri() {
    return PATH;
  }

  // == CRUD logic

  @GET
  @ResourceMethodSignature(pathParams = @PathParam("profileIdKey"), output = StagingProfileResponseDTO.class)
  @SuppressWarnings("unused")
  public Object get(final Context context,
                    final Request request,
                    final Response response,
                    final Variant variant)
      throws StagingResourceException
  {
    final StagingProfileResponseDTO result = new StagingProfileResponseDTO();
    try {
      final CProfile profile = getStagingManager().readProfile(getProfileId(request));
      // readProfile returning null for an unknown ID is turned into a 404 here rather than an
      // empty response.
      if (profile == null) {
        throw StagingResourceException.withMessage(Status.CLIENT_ERROR_NOT_FOUND,
            "Profile ID='" + getProfileId(request) + "' not found");
      }
      result.setData(nexusToRestModel(profile, request));
      return result;
    }
    catch (AccessDeniedException e) {
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCause(Status.CLIENT_ERROR_FORBIDDEN, e);
    }
  }

  @PUT
  @ResourceMethodSignature(pathParams = @PathParam("profileIdKey"), input = StagingProfileRequestDTO.class, output = StagingProfileResponseDTO.class)
  public Object put(final Context context,
                    final Request request,
                    final Response response,
                    final Object payload)
      throws PlexusResourceException
  {
    // The parsed body arrives as Object; a null body skips all work and returns a response DTO
    // with no data set.
    final StagingProfileRequestDTO serviceRequest = (StagingProfileRequestDTO) payload;
    final StagingProfileResponseDTO result = new StagingProfileResponseDTO();

    if (serviceRequest != null) {
      CProfile profile = restToNexusModel(serviceRequest.getData());
      // The ID always comes from the URL and overrides any ID in the body, so the body cannot
      // target a different profile.
      profile.setId(getProfileId(request));
      try {
        final CProfile existing = getStagingManager().readProfile(profile.getId());
        if (existing == null) {
          getLogger().warn("Profile not found, ID=" + profile.getId());
          throw StagingResourceException.withMessage(Status.CLIENT_ERROR_NOT_FOUND,
              "Profile with ID='" + profile.getId() + "' not found");
        }
        // Conditions are copied from the stored profile, so any conditions sent in the body are
        // discarded and this endpoint never changes them.
        profile.setConditions(existing.getConditions());
        // Validation runs after the merge, so it checks the profile exactly as it will be stored,
        // and a failure here skips the update.
        validateProfile(profile);
        getStagingManager().updateProfile(profile);
        result.setData(nexusToRestModel(profile, request));
      }
      catch (InvalidConfigurationException e) {
        handleConfigurationException(e);
      }
      catch (AccessDeniedException e) {
        getLogger().error(e.getMessage(), e);
        throw StagingResourceException.withCause(Status.CLIENT_ERROR_FORBIDDEN, e);
      }
    }
    return result;
  }

  @DELETE
  @ResourceMethodSignature(pathParams = @PathParam("profileIdKey"))
  @SuppressWarnings("unused")
  public void delete(final Context context,
                     final Request request,
                     final Response response)
      throws StagingResourceException
  {
    try {
      // No existence check is made here, unlike GET and PUT, so this method itself never answers
      // 404 for an unknown ID.
      getStagingManager().deleteProfile(getProfileId(request));
    }
    catch (StagingConfigurationException e) {
      // Configuration and I/O failures both answer 500, but this case is logged only at debug
      // level.
      getLogger().debug(e.getMessage(), e);
      throw StagingResourceException.withCause(Status.SERVER_ERROR_INTERNAL, e);
    }
    catch (IOException e) {
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCause(Status.SERVER_ERROR_INTERNAL, e);
    }
    catch (AccessDeniedException e) {
      // Denied access maps to 403, as it does in GET and PUT.
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCause(Status.CLIENT_ERROR_FORBIDDEN, e);
    }
  }
}
