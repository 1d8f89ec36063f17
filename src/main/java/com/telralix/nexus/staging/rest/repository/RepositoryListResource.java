/*
 * Lists staging repositories across all profiles. Within a browse over the staging configuration,
 * it loads the profiles into a map keyed by profile id. It then pairs each repository with its
 * profile and converts the pair, logging and skipping any failure. Afterwards, only DTOs whose
 * profile the permissions helper says the caller can read are downgraded for the client version
 * and added to the response.
 */
package com.telralix.nexus.staging.rest.repository;

import com.google.common.collect.Lists;
import com.telralix.nexus.staging.api.dto.StagingProfileRepositoriesListResponseDTO;
import com.telralix.nexus.staging.api.dto.StagingProfileRepositoryDTO;
import com.telralix.nexus.staging.internal.NexusClientVersionHelper;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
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
@Path(RepositoryListResource.PATH)
public class RepositoryListResource
    extends RepositoryResourceSupport
{

  public static final String PATH = "/staging/profile_repositories";

  public RepositoryListResource() {
    // Marked read-only, since only GET is offered.
    setModifiable(false);
  }

  public PathProtectionDescriptor getResourceProtection() {
    // The pattern has no wildcard, so it protects exactly this path.
    return new PathProtectionDescriptor("/staging/profile_repositories", "authcBasic,perms[nexus:stagingprofilerepos]");
  }

  @Deprecated
  public Object get(final Context context, final Request request, final Response response, final Variant variant)
      throws StagingResourceException
  {
    // Legacy Restlet entry point; only the user agent is needed.
    return get(getUserAgent(request));
  }

  @GET
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public StagingProfileRepositoriesListResponseDTO get(@HeaderParam("User-Agent") final String userAgent) {
    getLogger().debug("Listing repositories");

    // DTOs are gathered into a local list first, because the permission filtering and the
    // downgrade happen after browse returns.
    final List<StagingProfileRepositoryDTO> dtos = Lists.newArrayList();
    getStagingConfiguration().browse(new ConfigurationFunctionSupport<Object>() {
      @Override
      @Nullable
      protected Object doApply() throws Exception {
        final Map<String, CProfile> profiles = getProfiles();
        for (CStageRepository item : getRepositories()) {
          // A repository whose profile id has no entry in the map gets a null profile here; if
          // convert throws for it, the catch below skips the item.
          final CProfile profile = profiles.get(item.getProfileId());
          try {
            final StagingProfileRepositoryDTO dto = RepositoryListResource.this.convert(item, profile);
            dtos.add(dto);
          }
          catch (Exception e) {
            RepositoryListResource.this.log.warn("Failed to convert repository item: {}; ignoring", item, e);
          }
        }

        return null;
      }
    });

    final Version clientVersion = NexusClientVersionHelper.parseVersionFromUserAgent(userAgent);
    final StagingProfileRepositoriesListResponseDTO result = new StagingProfileRepositoriesListResponseDTO();
    for (StagingProfileRepositoryDTO dto : dtos) {
      // Filtering happens after conversion; a DTO for an unreadable profile is dropped silently,
      // with no error or log.
      if (getPermissionsHelper().canRead(dto.getProfileId())) {
        // Only the DTOs that are kept get downgraded.
        maybeDowngrade(dto, clientVersion);
        result.addData(dto);
      }
    }
    return result;
  }
}
