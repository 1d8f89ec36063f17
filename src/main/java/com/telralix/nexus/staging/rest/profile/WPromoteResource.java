/*
 * Handles a POST that promotes one staging repository under a profile, with the same dual Restlet
 * and JAX-RS entry as the drop resource. promoteStagingRepository checks the license, loads the
 * profile and fails with 404 if it is missing, then picks the target repository: the one in the
 * request is used only when the profile has no fixed promotion target. The staging manager does
 * the promotion, and each failure kind maps to a status, with rule failures returned as a 400
 * whose message lists the failed rules.
 */
package com.telralix.nexus.staging.rest.profile;

import com.google.common.base.Throwables;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.StagingWorkflowException;
import com.telralix.nexus.staging.api.dto.StagingPromoteRequestDTO;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.Configuration;
import com.telralix.nexus.staging.rest.ErrorUtils;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.io.IOException;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.sonatype.licensing.LicensingException;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * A resource used to promote a staging repository identified by profile
 */
@Named
@Singleton
@Path(WPromoteResource.PATH)
@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
public class WPromoteResource
    extends ProfileResourceSupport
{
  // The profileIdKey segment feeds both getProfileId(request) in post and the @PathParam of
  // promoteStagingRepository.
  public static final String PATH = "/staging/profiles/{profileIdKey}/promote";

  // Accepts modifying requests only; there is no readable representation.
  public WPromoteResource() {
    setModifiable(true);
    setReadable(false);
  }

  @Override
  public Object getPayloadInstance() {
    return new StagingPromoteRequestDTO();
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // The wildcard covers every profile id; callers need basic authentication plus the promote
    // permission.
    return new PathProtectionDescriptor(
        "/staging/profiles/*/promote",
        "authcBasic,perms[nexus:stagingpromote]"
    );
  }

  public String getResourceUri() {
    return PATH;
  }

  @Override
  public Object post(Context context, Request request, Response response, Object payload)
      throws StagingResourceException
  {
    // The unchecked cast assumes the framework built the payload from getPayloadInstance, i.e. a
    // StagingPromoteRequestDTO.
    promoteStagingRepository(
        getProfileId(request),
        (StagingPromoteRequestDTO) payload
    );
    // No response body is returned on success.
    return null;
  }

  /**
   * Promotes a staging repository
   *
   * @param profileId id of the profile
   * @param request   request object
   * @throws StagingResourceException
   *          runtime failure
   */
  @POST
  public void promoteStagingRepository(@PathParam("profileIdKey") String profileId, StagingPromoteRequestDTO request)
      throws StagingResourceException
  {
    // Runs outside the try block, so licensing failures raised here are not converted by the
    // handlers below.
    ensureLicenseValid();
    try {
      CProfile profile = getStagingManager().readProfile(profileId);
      // This 404 is thrown inside the try, so it reaches the final catch, where
      // propagateIfInstanceOf rethrows it unchanged instead of turning it into a 500.
      if (profile == null) {
        throw StagingResourceException.withMessage(Status.CLIENT_ERROR_NOT_FOUND, "No such profile: " + profileId);
      }
      // The target requested by the client, used only when the profile's promotion target is the
      // NO_PROMOTION_REPO marker.
      String targetRepositoryId = request.getData().getTargetRepositoryId();

      if (!Configuration.NO_PROMOTION_REPO.equals(profile.getPromoteTargetRepository())) {
        // the profile has a fixed promotion target, so the requested target is ignored
        targetRepositoryId = null;
      }

      // The profile object itself is passed, not its id, together with the staged repository id,
      // the chosen or null target and the description.
      getStagingManager()
          .promoteStagingRepository(
              profile,
              request.getData().getStagedRepositoryId(),
              targetRepositoryId,
              request.getData().getDescription()
          );
    }
    catch (StagingWorkflowException e) {
      getLogger().error("Unable to promote staging repository", e);

      throw StagingResourceException.withCauseAndMessage(
          Status.CLIENT_ERROR_BAD_REQUEST,
          e,
          "Cannot promote Staging Repository, invalid workflow progression: " + e.getMessage()
      );
    }
    catch (StagingConfigurationException e) {
      getLogger().error("Unable to promote staging repository", e);

      throw StagingResourceException.withCauseAndMessage(
          Status.SERVER_ERROR_INTERNAL,
          e,
          "Staging Profile configuration and Nexus configuration out of sync: " + e.getMessage()
      );
    }
    catch (IOException e) {
      getLogger().error("Unable to promote staging repository", e);

      throw StagingResourceException.withCauseAndMessage(
          Status.SERVER_ERROR_INTERNAL,
          e,
          "IO Error while attempting to promote staging repository:" + e.getMessage()
      );
    }
    catch (AccessDeniedException e) {
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCause(
          Status.CLIENT_ERROR_FORBIDDEN,
          e
      );
    }
    catch (LicensingException e) {
      throw StagingResourceException.withCause(Status.CLIENT_ERROR_PAYMENT_REQUIRED, e);
    }
    catch (final StagingRulesFailedException e) {
      throw new StagingResourceException(
          Status.CLIENT_ERROR_BAD_REQUEST,
          e,
          ErrorUtils.stagingRuleFailures(e, getLogger())
      );
    }
    catch (Exception e) {
      // Keeps any StagingResourceException, such as the 404 above, with its own status; every
      // other exception is logged and wrapped as a 500 with an Unhandled prefix.
      Throwables.propagateIfInstanceOf(e, StagingResourceException.class);
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCauseAndMessage(
          Status.SERVER_ERROR_INTERNAL,
          e,
          "Unhandled: " + e.getMessage()
      );
    }
  }

}
