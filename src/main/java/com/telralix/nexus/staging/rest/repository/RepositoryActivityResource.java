/*
 * Serves the read-only activity history of one staging repository. The GET handler asks the
 * ActivityManager for the repository's activities. It then maps each activity, with its events and
 * their properties, into DTOs through a chain of overloaded convert methods. A null or empty list
 * is reported as 404 rather than returned empty. The Restlet-style get takes the repository id
 * from the request and delegates to the JAX-RS get.
 */
package com.telralix.nexus.staging.rest.repository;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.api.dto.StagingActivityDTO;
import com.telralix.nexus.staging.api.dto.StagingActivityEventDTO;
import com.telralix.nexus.staging.api.dto.StagingPropertyDTO;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.CUser;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Variant;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * Staging activity resource.
 */
@Named
@Singleton
@Path(RepositoryActivityResource.PATH)
public class RepositoryActivityResource
    extends RepositoryResourceSupport
{
  public static final String PATH = "/staging/repository/{repositoryIdKey}/activity";

  /**
   * This field is required: the constructor rejects null through Preconditions.checkNotNull, which
   * throws NullPointerException.
   */
  private final ActivityManager activityManager;

  @Inject
  public RepositoryActivityResource(final ActivityManager activityManager) {
    this.activityManager = Preconditions.checkNotNull(activityManager);
    // Marked read-only, since only GET is offered.
    setModifiable(false);
  }

  public PathProtectionDescriptor getResourceProtection() {
    // The wildcard covers every repository id; access needs basic authentication and the
    // stagingprofilerepos permission.
    return new PathProtectionDescriptor("/staging/repository/*/activity", "authcBasic,perms[nexus:stagingprofilerepos]");
  }

  @Deprecated
  public Object get(final Context context, final Request request, final Response response, final Variant variant) throws
      StagingResourceException
  {
    // Legacy Restlet entry point; it shares the JAX-RS code path once the id is pulled from the
    // request.
    final String repoId = getRepositoryId(request);
    return get(repoId);
  }

  @GET
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public List<StagingActivityDTO> get(@PathParam("repositoryIdKey") final String repoId) throws StagingResourceException {
    final List<CActivity> activities = activityManager.list(repoId);
    // A repository with no recorded activity gets a 404 too, not an empty list.
    if (activities == null || activities.isEmpty()) {
      throw StagingResourceException.withMessage(Status.CLIENT_ERROR_NOT_FOUND, "No activity for repository: " + repoId);
    }
    return convert(activities);
  }

  private List<StagingActivityDTO> convert(final List<CActivity> source) {
    // Keeps the source order; the output list is pre-sized to the input size.
    final List<StagingActivityDTO> target = Lists.newArrayListWithCapacity(source.size());
    for (CActivity item : source) {
      target.add(convert(item));
    }
    return target;
  }

  private StagingActivityDTO convert(final CActivity source) {
    final StagingActivityDTO target = new StagingActivityDTO();
    target.setName(source.getName());
    target.setStarted(source.getStarted());
    target.setStopped(source.getStopped());

    // The starting user is optional; when it is absent, the user id and IP fields of the DTO stay
    // unset.
    final CUser startedBy = source.getStartedBy();
    if (startedBy != null) {
      target.setStartedByUserId(startedBy.getId());
      target.setStartedByIpAddress(startedBy.getIp());
    }

    // Events are appended in source order to the DTO's own events list, so that getter must return
    // a non-null mutable list.
    for (CActivityEvent item : source.getEvents()) {
      target.getEvents().add(convert(item));
    }

    return target;
  }

  private StagingActivityEventDTO convert(final CActivityEvent source) {
    final StagingActivityEventDTO target = new StagingActivityEventDTO();
    target.setTimestamp(source.getTimestamp());
    target.setName(source.getName());
    target.setSeverity(source.getSeverity());

    // Properties are copied the same way, in order, into the event DTO's own list.
    for (CProperty item : source.getProperties()) {
      target.getProperties().add(convert(item));
    }
    return target;
  }

  /**
   * A flat copy of name and value with no transformation.
   */
  private StagingPropertyDTO convert(final CProperty source) {
    final StagingPropertyDTO target = new StagingPropertyDTO();
    target.setName(source.getName());
    target.setValue(source.getValue());
    return target;
  }
}
