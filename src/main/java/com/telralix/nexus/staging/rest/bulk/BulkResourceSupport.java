/*
 * Shared POST handling for bulk staging actions, where each subclass supplies an action label and
 * a doPost that calls the staging manager. post rejects a missing payload or missing data with
 * 400, logs the action and repository ids at debug level, and then calls doPost. Each known
 * failure type maps to a status: 402 for licensing, 403 for access denial, 400 for workflow,
 * profile-match and rule failures, and 500 for configuration, I/O and anything else. On success it
 * returns null, so no response entity is produced.
 */
package com.telralix.nexus.staging.rest.bulk;

import com.google.common.base.Throwables;
import com.telralix.nexus.staging.ProfileMatchNotFoundException;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.StagingWorkflowException;
import com.telralix.nexus.staging.api.dto.StagingActionDTO;
import com.telralix.nexus.staging.api.dto.StagingActionRequestDTO;
import com.telralix.nexus.staging.rest.ErrorUtils;
import com.telralix.nexus.staging.rest.StagingResourceException;
import com.telralix.nexus.staging.rest.profile.ProfileResourceSupport;

import java.io.IOException;
import java.util.List;

import org.restlet.Context;
import org.restlet.data.Method;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.sonatype.licensing.LicensingException;
import org.sonatype.nexus.proxy.AccessDeniedException;

/**
 * Support for bulk actions.
 */
public abstract class BulkResourceSupport
    extends ProfileResourceSupport
{
  public BulkResourceSupport() {
    // Set once here so that every bulk subclass is modifiable without repeating the call.
    setModifiable(true);
  }

  /**
   * Both payload factories return a fresh request wrapper, which is why post can cast the payload
   * to StagingActionRequestDTO without a type check.
   */
  public Object getPayloadInstance(Method method) {
    return new StagingActionRequestDTO();
  }

  @Override
  public Object getPayloadInstance() {
    return new StagingActionRequestDTO();
  }

  protected abstract String getAction();

  protected abstract void doPost(Request request, StagingActionDTO data) throws Exception;

  @Override
  public Object post(Context context, Request request, Response response, Object payload)
      throws StagingResourceException
  {
    String action = getAction();
    // A null payload and a wrapper whose data is null get the same 400 message, so callers cannot
    // tell the two apart.
    if (payload == null) {
      throw StagingResourceException
          .withMessage(Status.CLIENT_ERROR_BAD_REQUEST, "payload must not be empty.");
    }

    StagingActionDTO data = ((StagingActionRequestDTO) payload).getData();
    if (data == null) {
      throw StagingResourceException
          .withMessage(Status.CLIENT_ERROR_BAD_REQUEST, "payload must not be empty.");
    }
    List<String> stagedRepositoryIds = data.getStagedRepositoryIds();
    getLogger().debug("Preforming staging action: {} on repositories: {}", action, stagedRepositoryIds);

    try {
      doPost(request, data);
    }
    catch (LicensingException e) {
      throw StagingResourceException
          .withCauseAndMessage(Status.CLIENT_ERROR_PAYMENT_REQUIRED, e, "Invalid Nexus License");
    }
    catch (AccessDeniedException e) {
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException
          .withCauseAndMessage(Status.CLIENT_ERROR_FORBIDDEN, e, e.getMessage());
    }
    catch (StagingWorkflowException e) {
      // Workflow failures count as client errors, and the message names the action, the repository
      // ids and the cause's message.
      getLogger().error(
          "Unable to perform staging action {} on repositories: {}",
          new Object[]{action, stagedRepositoryIds, e});
      throw StagingResourceException.withCauseAndMessage(Status.CLIENT_ERROR_BAD_REQUEST, e,
          "Unable to perform staging action \"" + action + "\" on repositories: "
              + stagedRepositoryIds + ", invalid workflow progression: " + e.getMessage());
    }
    catch (StagingConfigurationException e) {
      getLogger().error(
          "Unable to perform staging action {} on repositories: {}", new Object[]{
              action,
              stagedRepositoryIds, e});
      throw StagingResourceException.withCauseAndMessage(Status.SERVER_ERROR_INTERNAL, e,
          "Staging Profile configuration and Nexus configuration out of sync: " + e.getMessage());
    }
    catch (IOException e) {
      getLogger().error(
          "Unable to perform staging action {} on repositories: {}",
          new Object[]{action, stagedRepositoryIds, e});
      throw StagingResourceException.withCauseAndMessage(Status.SERVER_ERROR_INTERNAL, e,
          "IO Error while attempting to perform staging action \"" + action + "\" on repositories: "
              + stagedRepositoryIds + ": " + e.getMessage());
    }
    catch (ProfileMatchNotFoundException e) {
      getLogger().debug("Could not find Staging profile", e);
      throw StagingResourceException.withCauseAndMessage(Status.CLIENT_ERROR_BAD_REQUEST, e, e.getMessage());
    }
    catch (StagingRulesFailedException e) {
      // Rule failures become a 400 whose message ErrorUtils builds from the exception, using the
      // logger it is given.
      throw new StagingResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e,
          ErrorUtils.stagingRuleFailures(e, getLogger()));
    }
    catch (Exception e) {
      // A StagingResourceException thrown by doPost is rethrown unchanged and keeps its own
      // status. Every other exception that reaches this catch is logged and wrapped as a 500 with
      // an "Unhandled:" prefix.
      Throwables.propagateIfInstanceOf(e, StagingResourceException.class);
      getLogger().error(e.getMessage(), e);
      throw StagingResourceException.withCauseAndMessage(Status.SERVER_ERROR_INTERNAL, e, "Unhandled: " + e.getMessage());
    }

    return null;
  }
}
