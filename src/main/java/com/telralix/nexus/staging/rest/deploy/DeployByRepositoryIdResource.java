/*
 * Serves content uploads into one staging repository named in the URL. The inherited
 * content-handling code calls getResourceStore to choose the target repository. That method first
 * resolves the id to its staging profile and checks that the user may stage to that profile, and
 * only then looks the repository up. getResourceStoreRequest marks each store request as
 * authorized in its context.
 */
package com.telralix.nexus.staging.rest.deploy;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.internal.StagingPermissionsHelper;
import com.telralix.nexus.staging.rest.StagingResourceException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.restlet.data.Request;
import org.restlet.data.Status;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.NoSuchResourceStoreException;
import org.sonatype.nexus.proxy.ResourceStore;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.rest.AbstractResourceStoreContentPlexusResource;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResource;

/**
 * Deploy by repository ID resource.
 */
@Named
@Singleton
@Path(DeployByRepositoryIdResource.PATH)
@Produces({"application/xml", "application/json"})
@Consumes({"application/xml", "application/json"})
public class DeployByRepositoryIdResource
    extends AbstractResourceStoreContentPlexusResource
    implements PlexusResource
{
  public static final String REPOSITORY_ID_KEY = "repositoryId";

  // A request to "/staging/deployByRepositoryId/abc" puts "abc" into the request attributes under
  // REPOSITORY_ID_KEY.
  public static final String PATH = "/staging/deployByRepositoryId/{" + REPOSITORY_ID_KEY + "}";

  private final StagingManager stagingManager;

  private final StagingPermissionsHelper permissionsHelper;

  @Inject
  public DeployByRepositoryIdResource(final StagingManager stagingManager,
                                      final StagingPermissionsHelper permissionsHelper)
  {
    this.stagingManager = Preconditions.checkNotNull(stagingManager);
    this.permissionsHelper = Preconditions.checkNotNull(permissionsHelper);
  }

  @Override
  public String getResourceUri() {
    return PATH;
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // The trailing ** covers content paths nested under any repository id, which the plain PATH
    // template would not match.
    return new PathProtectionDescriptor("/staging/deployByRepositoryId/**",
        "contentAuthcBasic,perms[nexus:stagingdeploy]");
  }

  @Override
  public Object getPayloadInstance() {
    // No request body type is declared for this resource.
    return null;
  }

  @Override
  protected ResourceStoreRequest getResourceStoreRequest(final Request request) {
    final ResourceStoreRequest rsr = super.getResourceStoreRequest(request);
    // The flag goes into the context of the request built by the superclass, so it travels with
    // that request to the store.
    rsr.getRequestContext().put("request.authorized", Boolean.TRUE);
    return rsr;
  }

  @Override
  protected ResourceStore getResourceStore(final Request request)
      throws NoSuchResourceStoreException, StagingResourceException
  {
    try {
      final String repositoryId = (String) request.getAttributes().get(REPOSITORY_ID_KEY);
      // only a staging repository, of a profile the user may stage to
      permissionsHelper.ensureOpenAuthorized(stagingManager.getProfileForStagingRepository(repositoryId));
      return getRepositoryRegistry().getRepository(repositoryId);
    }
    catch (AccessDeniedException e) {
      getLogger().debug(e.getMessage(), e);
      // A denied permission check becomes a 403 response.
      throw StagingResourceException.withCause(Status.CLIENT_ERROR_FORBIDDEN, e);
    }
    catch (Exception e) {
      // Any other exception from the try block, including a failed profile or repository lookup,
      // becomes a 400 response that carries the exception's message.
      getLogger().debug(e.getMessage(), e);
      throw StagingResourceException.withCauseAndMessage(Status.CLIENT_ERROR_BAD_REQUEST, e,
          e.getMessage());
    }

  }
}
