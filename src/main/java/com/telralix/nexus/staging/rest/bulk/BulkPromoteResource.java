/*
 * Promotes a set of staged repositories in one POST call, either directly or into a staging
 * profile group. The base class validates and unwraps the payload before calling doPost, and turns
 * any exception from the staging manager into an HTTP status.
 */
package com.telralix.nexus.staging.rest.bulk;

import com.telralix.nexus.staging.api.dto.StagingActionDTO;
import com.telralix.nexus.staging.api.dto.StagingActionRequestDTO;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.codehaus.plexus.util.StringUtils;
import org.restlet.data.Request;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * Bulk promote resource.
 */
@Named
@Singleton
@Path(BulkPromoteResource.PATH)
@Produces({"application/xml", "application/json"})
@Consumes({"application/xml", "application/json"})
public class BulkPromoteResource
    extends BulkResourceSupport
{
  public static final String PATH = "/staging/bulk/promote";

  public PathProtectionDescriptor getResourceProtection() {
    return new PathProtectionDescriptor(PATH, "authcBasic,perms[nexus:stagingpromote]");
  }

  public String getResourceUri() {
    return PATH;
  }

  @Override
  protected String getAction() {
    return "PROMOTE";
  }

  @POST
  @ResourceMethodSignature(input = StagingActionRequestDTO.class)
  protected void doPost(final Request request, final StagingActionDTO data) throws Exception {
    // A null or empty group name selects plain promotion, which passes the auto-drop flag. A
    // non-empty group name promotes into that group and passes the caller's user id and validated
    // remote IP address instead, and the auto-drop flag is not used.
    if (StringUtils.isEmpty(data.getStagingProfileGroup())) {
      getStagingManager()
          .promoteStagingRepositories(data.getStagedRepositoryIds(), data.getDescription(), data.isAutoDropAfterRelease());
    }
    else {
      getStagingManager()
          .promoteToGroupStagingRepositories(data.getStagedRepositoryIds(), data.getDescription(),
              data.getStagingProfileGroup(), getCurrentUserId(request), getValidRemoteIPAddress(request));
    }
  }
}
