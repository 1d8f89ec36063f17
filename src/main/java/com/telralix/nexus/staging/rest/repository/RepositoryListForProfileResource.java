/*
 * Lists the staging repositories of one profile for a GET on a profile-specific path. Inside a
 * browse over the staging configuration, it loads the profile, converts each of its repositories
 * to a DTO and adds it to the response. A repository that fails to convert is logged and skipped,
 * so one bad entry does not fail the listing. After browsing, every DTO is passed to
 * maybeDowngrade with the client version parsed from the User-Agent header.
 */
package com.telralix.nexus.staging.rest.repository;

import com.telralix.nexus.staging.api.dto.StagingProfileRepositoriesListResponseDTO;
import com.telralix.nexus.staging.api.dto.StagingProfileRepositoryDTO;
import com.telralix.nexus.staging.internal.NexusClientVersionHelper;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.rest.StagingResourceException;

import javax.annotation.Nullable;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Variant;
import org.sonatype.aether.version.Version;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

@Named
@Singleton
@Path(RepositoryListForProfileResource.PATH)
public class RepositoryListForProfileResource
    extends RepositoryResourceSupport
{

  public static final String PATH = "/staging/profile_repositories/{profileIdKey}";

  /**
   * Marked read-only, since only GET is offered.
   */
  public RepositoryListForProfileResource() {
    setModifiable(false);
  }

  public PathProtectionDescriptor getResourceProtection() {
    return new PathProtectionDescriptor("/staging/profile_repositories/*", "authcBasic,perms[nexus:stagingprofilerepos]");
  }

  @Deprecated
  public Object get(final Context context, final Request request, final Response response, final Variant variant)
      throws StagingResourceException
  {
    final String profileId = getProfileId(request);
    // Legacy Restlet entry point; it reads the profile id and the user agent from the request,
    // then delegates.
    return get(profileId, getUserAgent(request));
  }

  @GET
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public StagingProfileRepositoriesListResponseDTO get(@PathParam("profileIdKey") final String profileId,
                                                       @HeaderParam("User-Agent") final String userAgent)
  {
    // The result is created outside the function so that doApply can fill it and the method can
    // return it after browse finishes.
    final StagingProfileRepositoriesListResponseDTO result = new StagingProfileRepositoriesListResponseDTO();

    getStagingConfiguration().browse(new ConfigurationFunctionSupport<Object>() {
      @Override
      @Nullable
      protected Object doApply() throws Exception {
        final CProfile profile = getProfile(profileId);
        for (CStageRepository item : getRepositoriesForProfiles(profile)) {
          try {
            // The call is qualified with the outer class so that it reaches this resource's
            // convert and log, not members of the anonymous function.
            final StagingProfileRepositoryDTO dto = RepositoryListForProfileResource.this.convert(item, profile);
            result.addData(dto);
          }
          catch (Exception e) {
            RepositoryListForProfileResource.this.log.warn("Failed to convert repository item: {}; ignoring", item, e);
          }
        }

        // The return value is unused; browse runs only for its side effect on result.
        return null;
      }
    });

    // The version is parsed once, after browsing, so the downgrade runs outside the configuration
    // function.
    final Version clientVersion = NexusClientVersionHelper.parseVersionFromUserAgent(userAgent);

    for (StagingProfileRepositoryDTO item : result.getData()) {
      // Each DTO is adjusted in place for the client's version.
      maybeDowngrade(item, clientVersion);
    }

    return result;
  }
}
