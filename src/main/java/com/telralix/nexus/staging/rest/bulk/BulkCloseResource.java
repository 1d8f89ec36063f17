/*
 * Closes a set of staged repositories in one POST call. BulkResourceSupport.post validates and
 * unwraps the payload, then calls doPost here, which passes the repository ids and description to
 * the staging manager. The base class maps any failure to an HTTP status.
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
import org.restlet.data.Request;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * Bulk close resource.
 */
@Named
@Singleton
@Path(BulkCloseResource.PATH)
@Produces({"application/xml", "application/json"})
@Consumes({"application/xml", "application/json"})
public class BulkCloseResource
    extends BulkResourceSupport
{
  public static final String PATH = "/staging/bulk/close";

  public PathProtectionDescriptor getResourceProtection() {
    // Closing is guarded by the nexus:stagingfinish permission together with basic authentication.
    return new PathProtectionDescriptor(PATH, "authcBasic,perms[nexus:stagingfinish]");
  }

  public String getResourceUri() {
    return PATH;
  }

  @POST
  @ResourceMethodSignature(input = StagingActionRequestDTO.class)
  protected void doPost(final Request request, final StagingActionDTO data) throws Exception {
    getStagingManager().closeStaging(data.getStagedRepositoryIds(), data.getDescription());
  }

  @Override
  protected String getAction() {
    // The base class uses this label only in its debug log and error messages, for example "Unable
    // to perform staging action "CLOSE" on repositories: ...".
    return "CLOSE";
  }
}
