/*
 * Lists the member repositories of a group repository as tree nodes over REST. The GET handler
 * resolves the group by id from the repository registry and walks its members. For each distinct
 * member id it reads that member's staging record for a description and creation time, then emits
 * one content-list entry. Group members become non-leaf entries whose URI points back at this same
 * tree path, so a client can expand nested groups, while other members become leaves. Registry
 * access and lookup failures become 403 and 404 responses.
 */
package com.telralix.nexus.staging.rest.repository;

import com.google.common.collect.Sets;
import com.telralix.nexus.staging.internal.security.StagingPrivilegeDescriptor;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.util.Date;
import java.util.Set;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.restlet.Context;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Variant;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.rest.NoSuchRepositoryAccessException;
import org.sonatype.nexus.rest.model.ContentListResource;
import org.sonatype.nexus.rest.model.ContentListResourceResponse;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

@Named
@Singleton
@Path(RepositoryMembersResource.PATH)
public class RepositoryMembersResource
    extends RepositoryResourceSupport
{

  private static final String RESOURCE_URI_PART = "/staging/profile_repositories/tree/";

  private static final String GROUP_REPOSITORY_ID = "groupRepoId";

  /**
   * Resource PATH.
   */
  public static final String PATH = RESOURCE_URI_PART + "{groupRepoId}";

  /**
   * Every request under the tree path needs basic authentication plus the staging repository read
   * permission.
   */
  public PathProtectionDescriptor getResourceProtection() {
    return new PathProtectionDescriptor("/staging/profile_repositories/tree/*", "authcBasic,perms[" +
        StagingPrivilegeDescriptor.PRIV_STAGING_REPO_READ +
        "]");
  }

  /**
   * Restlet-style entry point: reads the id from the request attribute named by
   * GROUP_REPOSITORY_ID and delegates, so both routes build the same response.
   */
  @Deprecated
  public Object get(final Context context, final Request request, final Response response, final Variant variant)
      throws StagingResourceException
  {
    final String groupRepoId = (String) request.getAttributes().get(GROUP_REPOSITORY_ID);
    return get(groupRepoId, request);
  }

  @GET
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public ContentListResourceResponse get(@PathParam("groupRepoId") final String groupRepoId, final Request request)
      throws StagingResourceException
  {
    if (groupRepoId == null) {
      throw StagingResourceException.withMessage(Status.CLIENT_ERROR_BAD_REQUEST, "Request missing group id");
    }
    try {
      final ContentListResourceResponse result = new ContentListResourceResponse();
      final GroupRepository group = getRepositoryRegistry()
          .getRepositoryWithFacet(groupRepoId, GroupRepository.class);

      // Holds ids already emitted, so a member listed twice yields one entry; the first occurrence
      // keeps its position.
      final Set<String> included = Sets.newHashSet();
      for (Repository member : group.getMemberRepositories()) {
        if (included.contains(member.getId())) {
          continue;
        }
        // Description and creation time come from the staging record looked up by member id, not
        // from the repository object.
        final CStageRepository repositoryModel = getStagingManager().getStageRepositoryById(member.getId());
        final ContentListResource resource = new ContentListResource();

        resource.setText(member.getName());
        resource.setDescription(repositoryModel.getDescription());
        // A nested group gets a URI to this tree resource for its own id, letting the client drill
        // down.
        if (GroupRepository.class.isInstance(member)) {
          resource.setLeaf(false);
          Reference ref = createRepositoryStagingGroupReference(request, member.getId());
          resource.setResourceURI(ref.toString());
        }
        else {
          resource.setLeaf(true);
          Reference ref = createRepositoryReference(request, member.getId());
          resource.setResourceURI(ref.toString());
        }

        resource.setLastModified(new Date(repositoryModel.getCreated().getTime()));
        // No size is computed; -1 is sent in its place.
        resource.setSizeOnDisk(-1L);

        // add
        result.addData(resource);
        included.add(member.getId());
      }

      return result;
    }
    catch (NoSuchRepositoryAccessException e) {
      // An access denial on the group lookup becomes 403, distinct from the not-found case below.
      throw StagingResourceException.withCauseAndMessage(Status.CLIENT_ERROR_FORBIDDEN, e, e.getMessage());
    }
    catch (NoSuchRepositoryException e) {
      throw StagingResourceException.withCauseAndMessage(Status.CLIENT_ERROR_NOT_FOUND, e, e.getMessage());
    }
  }

  protected Reference createRepositoryStagingGroupReference(final Request request, final String groupId) {
    // Resolves this resource's own tree path for the given id against the request's context root.
    return createReference(getContextRoot(request), "service/local/staging/profile_repositories/tree/" + groupId).getTargetRef();
  }
}
