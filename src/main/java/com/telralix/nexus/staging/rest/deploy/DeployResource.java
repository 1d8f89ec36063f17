/*
 * Serves deploy content under /staging/deploy/{repositoryType} and lets the staging manager choose
 * the target repository. getResourceStore overrides the inherited hook: it builds a deploy request
 * from the path variable, the resource path and the request, then asks the staging manager for a
 * repository. Selection failures become HTTP errors. getResourceStoreRequest flags each store
 * request as already authorized, relying on the path protection declared here.
 */
package com.telralix.nexus.staging.rest.deploy;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.ProfileSelectionException;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.StagingWorkflowException;
import com.telralix.nexus.staging.rest.RestDeployRequest;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.restlet.data.Request;
import org.restlet.data.Status;
import org.sonatype.licensing.LicensingException;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.NoSuchResourceStoreException;
import org.sonatype.nexus.proxy.ResourceStore;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.rest.AbstractResourceStoreContentPlexusResource;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResource;

/**
 * Deploy resource.
 */
@Named
@Singleton
@Path(DeployResource.PATH)
@Produces({"application/xml", "application/json"})
@Consumes({"application/xml", "application/json"})
public class DeployResource
    extends AbstractResourceStoreContentPlexusResource
    implements PlexusResource
{
  // getResourceStore uses this key to read the path variable from the request attributes.
  public static final String REPOSITORY_TYPE_KEY = "repositoryType";

  public static final String PATH = "/staging/deploy/{" + REPOSITORY_TYPE_KEY + "}";

  private final StagingManager stagingManager;

  @Inject
  public DeployResource(final StagingManager stagingManager) {
    // Construction fails with NullPointerException if no staging manager is injected.
    this.stagingManager = Preconditions.checkNotNull(stagingManager);
  }

  @Override
  public String getResourceUri() {
    return PATH;
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // The protection pattern covers every path under /staging/deploy, not only the single-segment
    // template in PATH. It requires content basic authentication plus the nexus:stagingdeploy
    // permission.
    return new PathProtectionDescriptor("/staging/deploy/**",
        "contentAuthcBasic,perms[nexus:stagingdeploy]");
  }

  @Override
  public Object getPayloadInstance() {
    // Returning null means no payload object is prepared for unmarshalling.
    return null;
  }

  @Override
  protected ResourceStoreRequest getResourceStoreRequest(final Request request) {
    final ResourceStoreRequest rsr = super.getResourceStoreRequest(request);
    rsr.getRequestContext().put("request.authorized", Boolean.TRUE);
    return rsr;
  }

  @Override
  protected ResourceStore getResourceStore(final Request request)
      throws NoSuchResourceStoreException, StagingResourceException
  {
    // If the path variable is absent, the type is null and is passed to
    // RestDeployRequest.createFrom as it is.
    final String repositoryType = (String) request.getAttributes().get(REPOSITORY_TYPE_KEY);
    RestDeployRequest dr = RestDeployRequest
        .createFrom(repositoryType, getResourceStorePath(request), request, AcceptMode.DEPLOY);
    try {
      return stagingManager.getRepositoryForDeployRequest(dr);
    }
    catch (ProfileSelectionException e) {
      // Profile-selection and workflow failures map to 400, while configuration and I/O failures
      // map to 500. All four are logged only at debug level.
      getLogger().debug(e.getMessage(), e);
      throw StagingResourceException
          .withCause(Status.CLIENT_ERROR_BAD_REQUEST, e);
    }
    catch (StagingWorkflowException e) {
      getLogger().debug(e.getMessage(), e);
      throw StagingResourceException.withCause(Status.CLIENT_ERROR_BAD_REQUEST, e);
    }
    catch (StagingConfigurationException e) {
      getLogger().debug(e.getMessage(), e);
      throw StagingResourceException.withCause(Status.SERVER_ERROR_INTERNAL, e);
    }
    catch (IOException e) {
      getLogger().debug(e.getMessage(), e);
      throw StagingResourceException.withCause(Status.SERVER_ERROR_INTERNAL, e);
    }
    catch (AccessDeniedException e) {
      // Access denial is logged at error level and mapped to 403. Licensing failures become 402
      // without any logging.
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException
          .withCause(Status.CLIENT_ERROR_FORBIDDEN, e);
    }
    catch (LicensingException e) {
      throw StagingResourceException.withCause(Status.CLIENT_ERROR_PAYMENT_REQUIRED, e);
    }
    catch (Exception e) {
      // NoSuchRepositoryException and StagingResourceException are rethrown unchanged. Any other
      // exception is logged and wrapped as a 500 with an "Unhandled:" prefix.
      Throwables.propagateIfInstanceOf(e, NoSuchRepositoryException.class);
      Throwables.propagateIfInstanceOf(e, StagingResourceException.class);
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException
          .withCauseAndMessage(Status.SERVER_ERROR_INTERNAL, e, "Unhandled: " + e.getMessage());
    }
  }

}
