/*
 * Reads and updates a single staging repository by id. GET looks the repository up inside a browse
 * over the staging configuration and converts it together with its profile. It turns a missing or
 * unconvertible repository into a 404, then downgrades the DTO for the client version. PUT runs
 * inside apply and changes only the description. It then calls repositoryUpdated and returns the
 * converted repository; a null result there is also reported as 404. Both Restlet-style methods
 * take the id from the request and delegate to the JAX-RS methods.
 */
package com.telralix.nexus.staging.rest.repository;

import com.telralix.nexus.staging.api.dto.StagingProfileRepositoryDTO;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.rest.StagingResourceException;

import javax.annotation.Nullable;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

@Named
@Singleton
@Path(RepositoryResource.PATH)
public class RepositoryResource
    extends RepositoryResourceSupport
{

  public static final String PATH = "/staging/repository/{repositoryIdKey}";

  public RepositoryResource() {
    // Marked modifiable, so that PUT is accepted alongside GET.
    setModifiable(true);
  }

  /**
   * Gives the framework an empty DTO to fill from the PUT body; put casts the payload back to this
   * type.
   */
  public Object getPayloadInstance() {
    return new StagingProfileRepositoryDTO();
  }

  public PathProtectionDescriptor getResourceProtection() {
    return new PathProtectionDescriptor("/staging/repository/*", "authcBasic,perms[nexus:stagingprofilerepos]");
  }

  @Deprecated
  public Object get(final Context context, final Request request, final Response response, final Variant variant) throws
      StagingResourceException
  {
    final String repoId = getRepositoryId(request);
    // Legacy entry point; it passes the raw user agent on to the JAX-RS get.
    return get(repoId, getUserAgent(request));
  }

  @GET
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public StagingProfileRepositoryDTO get(@PathParam("repositoryIdKey") final String repoId,
                                         @HeaderParam("User-Agent") final String userAgent)
      throws StagingResourceException
  {
    log.debug("Fetching: {}", repoId);
    StagingProfileRepositoryDTO result = getStagingConfiguration()
        .browse(new ConfigurationFunctionSupport<StagingProfileRepositoryDTO>() {
          @Override
          @Nullable
          protected StagingProfileRepositoryDTO doApply() throws Exception {
            final CStageRepository repository = findRepository(repoId);
            // An unknown id makes doApply return null, which the check after browse turns into
            // 404.
            if (repository == null) {
              return null;
            }
            final CProfile profile = getProfile(repository.getProfileId());
            // A conversion failure also returns null, so an existing repository that cannot be
            // converted is reported to the client as "No such repository".
            try {
              return RepositoryResource.this.convert(repository, profile);
            }
            catch (Exception e) {
              RepositoryResource.this.log.warn("Failed to convert repository item: {}; ignoring", repository, e);
            }

            return null;
          }
        });

    if (result == null) {
      throw StagingResourceException.withMessage(Status.CLIENT_ERROR_NOT_FOUND, "No such repository: " + repoId);
    }

    // This overload takes the raw user agent string and returns the DTO to send.
    return maybeDowngrade(result, userAgent);
  }

  public Object put(final Context context, final Request request, final Response response, final Object payload)
      throws ResourceException
  {
    final String repoId = getRepositoryId(request);
    // The payload is cast without a check; anything other than this DTO type raises
    // ClassCastException.
    return update(repoId, (StagingProfileRepositoryDTO) payload);
  }

  @PUT
  @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public StagingProfileRepositoryDTO update(@PathParam("repositoryIdKey") final String repoId,
                                            final StagingProfileRepositoryDTO updated)
      throws StagingResourceException
  {
    log.debug("Updating: {}", repoId);
    // Uses apply rather than the browse used by the read handlers, because this function changes
    // the repository.
    final StagingProfileRepositoryDTO repository = getStagingConfiguration()
        .apply(new ConfigurationFunctionSupport<StagingProfileRepositoryDTO>() {
          @Override
          protected StagingProfileRepositoryDTO doApply() throws Exception {
            final CStageRepository item = getRepository(repoId);

            // Only the description is taken from the request body; every other field of updated is
            // ignored, and a null description is copied as is.
            item.setDescription(updated.getDescription());
            final CProfile profile = getProfile(item.getProfileId());

            // Called after the description is set and before conversion, so it runs even when
            // conversion then fails.
            repositoryUpdated(repoId);

            try {
              return RepositoryResource.this.convert(item, profile);
            }
            catch (Exception e) {
              RepositoryResource.this.log.warn("Failed to convert repository item: {}; ignoring", item, e);
            }

            // Reached only when conversion failed; the description change and the notification
            // have already happened, yet the caller gets 404.
            return null;
          }
        });

    if (repository == null) {
      throw StagingResourceException.withMessage(Status.CLIENT_ERROR_NOT_FOUND, "No such repository: " + repoId);
    }

    return repository;
  }
}
