/*
 * Handles a POST that opens a new staging repository under the staging profile named in the URL.
 * The posted DTO may carry a description. Query parameters prefixed "tag_" become user properties.
 * The profile is read from the staging manager, a deploy request is built from it, and both go to
 * startStaging, whose new repository id is returned in a response DTO. Each kind of failure is
 * mapped to a StagingResourceException with its own HTTP status, so clients can tell a missing
 * profile, a bad workflow step, a denied permission, a licence problem and a server fault apart.
 */
package com.telralix.nexus.staging.rest.profile;

import com.google.common.base.Throwables;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.StagingWorkflowException;
import com.telralix.nexus.staging.api.dto.StagingPromoteDTO;
import com.telralix.nexus.staging.api.dto.StagingPromoteRequestDTO;
import com.telralix.nexus.staging.api.dto.StagingPromoteResponseDTO;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.rest.RestDeployRequest;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.io.IOException;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.sonatype.licensing.LicensingException;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * Start a new staging repository.
 */
@Named
@Singleton
@Path(WStartResource.PATH)
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class WStartResource
    extends ProfileResourceSupport
{

  public static final String PATH = "/staging/profiles/{profileIdKey}/start";

  // The resource is marked writable but not readable, because it only serves the POST below.
  public WStartResource() {
    setModifiable(true);
    setReadable(false);
  }

  // Gives the framework an empty request DTO to fill from the posted XML or JSON body; post casts
  // the payload back to this type.
  public Object getPayloadInstance() {
    return new StagingPromoteRequestDTO();
  }

  public PathProtectionDescriptor getResourceProtection() {
    // The wildcard stands in for {profileIdKey}, so the start path of every profile requires basic
    // authentication and the stagingstart permission.
    return new PathProtectionDescriptor("/staging/profiles/*/start", "authcBasic,perms[nexus:stagingstart]");
  }

  @Override
  public String getResourceUri() {
    return PATH;
  }

  @POST
  @ResourceMethodSignature(
      pathParams = {@PathParam("profileIdKey")},
      input = StagingPromoteRequestDTO.class
  )
  public Object post(Context context, Request request, Response response, Object payload)
      throws StagingResourceException
  {
    // This call sits outside the try block, so whatever it throws is not remapped by the catch
    // clauses below.
    ensureLicenseValid();
    final StagingPromoteRequestDTO requestDto = (StagingPromoteRequestDTO) payload;
    final String description;
    // The payload must carry a data element, because getData() is dereferenced without a check.
    // Only a null description gets the fixed fallback text; an empty string is kept as sent.
    if (requestDto.getData().getDescription() != null) {
      description = requestDto.getData().getDescription();
    }
    else {
      description = "Explicitly created.";
    }

    // Builds the user properties from the request's "tag_" query parameters before any profile
    // lookup.
    final Map<String, String> userProperties = RestDeployRequest.convertQueryParametersToProperties(request, "tag_", true);
    try {
      final String profileId = getProfileId(request);
      final CProfile profile = getStagingManager().readProfile(profileId);
      // An unknown profile id ends the request with 404 before any repository is created.
      if (profile == null) {
        final String message = String
            .format("Cannot create Staging Repository, profile with id '%s' does not exist.", profileId);
        getLogger().warn(message);
        throw StagingResourceException.withMessage(Status.CLIENT_ERROR_NOT_FOUND, message);
      }

      // The repository type comes from the profile, the accept mode is always DEPLOY, and null is
      // passed for the second argument.
      RestDeployRequest deployRequest =
          RestDeployRequest.createFrom(profile.getRepositoryType(), null, request, AcceptMode.DEPLOY, userProperties);
      // The returned id is echoed back with the description actually used, for example "Explicitly
      // created." when the request sent none.
      final String stagingRepositoryId = getStagingManager().startStaging(profile, deployRequest, description);
      //...and respond back
      final StagingPromoteDTO data = new StagingPromoteDTO();
      data.setStagedRepositoryId(stagingRepositoryId);
      data.setDescription(description);
      final StagingPromoteResponseDTO responseDto = new StagingPromoteResponseDTO();
      responseDto.setData(data);
      return responseDto;
    }
    catch (StagingWorkflowException e) {
      // A workflow error is treated as a client mistake and reported as 400, with the cause's
      // message appended.
      getLogger().warn("Cannot create Staging Repository, invalid workflow progression.", e);

      throw StagingResourceException.withCauseAndMessage(
          Status.CLIENT_ERROR_BAD_REQUEST, e,
          "Cannot create Staging Repository, invalid workflow progression: " + e.getMessage()
      );
    }
    catch (StagingConfigurationException e) {
      // A mismatch between the profile and the server configuration is logged as an error and
      // reported as 500.
      getLogger().error("Staging Profile configuration and Nexus configuration out of sync.", e);

      throw StagingResourceException.withCauseAndMessage(
          Status.SERVER_ERROR_INTERNAL, e,
          "Staging Profile configuration and Nexus configuration out of sync: " + e.getMessage()
      );
    }
    catch (IOException e) {
      getLogger().error("IO Error while attempting to start staging repository.", e);

      throw StagingResourceException.withCauseAndMessage(
          Status.SERVER_ERROR_INTERNAL, e,
          "IO Error while attempting to start staging repository: " + e.getMessage()
      );
    }
    catch (AccessDeniedException e) {
      // The denial's own message is passed through unchanged with status 403.
      getLogger().warn(e.getMessage(), e);
      throw StagingResourceException.withCauseAndMessage(Status.CLIENT_ERROR_FORBIDDEN, e, e.getMessage());
    }
    catch (LicensingException e) {
      // A licensing failure becomes 402; it is neither logged nor attached as the cause.
      throw StagingResourceException.withMessage(Status.CLIENT_ERROR_PAYMENT_REQUIRED, e.getMessage());
    }
    catch (Exception e) {
      // Rethrows StagingResourceException as is, such as the 404 raised above, so it keeps its
      // status instead of being rewrapped as 500.
      Throwables.propagateIfInstanceOf(e, StagingResourceException.class);
      getLogger().error(e.getMessage(), e);

      throw StagingResourceException.withCauseAndMessage(
          Status.SERVER_ERROR_INTERNAL, e,
          "Unhandled: " + e.getMessage()
      );
    }
  }
}
