/*
 * Serves the collection of staging profiles over REST. GET asks the staging manager for every
 * profile, converts each one to the REST model and gathers them into a single list response. POST
 * converts the submitted data into a profile, validates it, has the manager create it, and returns
 * the created profile converted back. Conversion, validation and the handling of configuration
 * errors come from ProfileResourceSupport. Both methods need basic authentication plus the
 * nexus:stagingprofiles permission.
 */
package com.telralix.nexus.staging.rest.profile;

import com.telralix.nexus.staging.api.dto.StagingProfileListResponseDTO;
import com.telralix.nexus.staging.api.dto.StagingProfileRequestDTO;
import com.telralix.nexus.staging.api.dto.StagingProfileResponseDTO;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.rest.StagingResourceException;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Variant;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResourceException;

@Named
@Singleton
@Path(ProfileListResource.PATH)
@Produces({ "application/xml", "application/json" })
@Consumes({ "application/xml", "application/json" })
public class ProfileListResource
    extends ProfileResourceSupport
{
  public static final String PATH = "/staging/profiles";

  public ProfileListResource() {
    // Enables modifying requests so the POST handler below can be reached alongside GET.
    setModifiable(true);
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // One descriptor covers this URI for GET and POST alike: authcBasic runs first, then the perms
    // check for nexus:stagingprofiles.
    return new PathProtectionDescriptor(getResourceUri(), "authcBasic,perms[nexus:stagingprofiles]");
  }

  @Override
  public String getResourceUri() {
    return PATH;
  }

  // == CRUD logic

  /**
   * List all staging profiles.
   */
  @GET
  @ResourceMethodSignature(output = StagingProfileListResponseDTO.class)
  public Object get(final Context context,
                    final Request request,
                    final Response response,
                    final Variant variant)
      throws StagingResourceException
  {
    final StagingProfileListResponseDTO result = new StagingProfileListResponseDTO();
    // Entries keep the order in which listProfiles returns them; an empty list gives a response
    // with no profiles rather than an error.
    for (CProfile profile : getStagingManager().listProfiles()) {
      result.addStagingProfile(nexusToRestModel(profile, request));
    }
    return result;
  }

  /**
   * Creates a new staging profile.
   */
  @POST
  @ResourceMethodSignature(input = StagingProfileRequestDTO.class, output = StagingProfileResponseDTO.class)
  public Object post(final Context context,
                     final Request request,
                     final Response response,
                     final Object payload)
      throws PlexusResourceException
  {
    final StagingProfileRequestDTO serviceRequest = (StagingProfileRequestDTO) payload;
    final StagingProfileResponseDTO result = new StagingProfileResponseDTO();

    // A null payload skips creation and returns a response whose data was never set.
    if (serviceRequest != null) {
      CProfile profile = restToNexusModel(serviceRequest.getData());
      try {
        // Validation runs before createProfile, so a profile that fails it never reaches the
        // manager.
        validateProfile(profile);
        profile = getStagingManager().createProfile(profile);
        // Converts the profile returned by createProfile, not the submitted one, so any values set
        // during creation show up in the response.
        result.setData(nexusToRestModel(profile, request));
      }
      catch (InvalidConfigurationException e) {
        handleConfigurationException(e);
      }
    }
    return result;
  }
}
