/*
 * Answers a read-only GET query that reports which staging profile would take a deployment of
 * given Maven coordinates. The group, artifact and version from the query become a repository path
 * through the GavCalculator that the injected map holds under the repository type. That path and
 * the accept mode go into a RestDeployRequest for the ProfileSelector, and the chosen profile
 * comes back as a one-item list. Bad input and failed selection become 400 responses, while
 * configuration and I/O failures become 500.
 */
package com.telralix.nexus.staging.rest.profile;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.ProfileSelectionException;
import com.telralix.nexus.staging.ProfileSelector;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.api.dto.StagingProfileListResponseDTO;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.rest.RestDeployRequest;
import com.telralix.nexus.staging.rest.StagingResourceException;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.codehaus.plexus.util.StringUtils;
import org.restlet.Context;
import org.restlet.data.Form;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.Variant;
import org.sonatype.nexus.proxy.maven.gav.Gav;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

@Named
@Singleton
@Path(ProfileEvaluateResource.PATH)
@Produces({ "application/xml", "application/json" })
@Consumes({ "application/xml", "application/json" })
public class ProfileEvaluateResource
    extends ProfileResourceSupport
{
  public static final String PATH = "/staging/profile_evaluate";

  private final ProfileSelector profileSelector;

  // Keyed by repository type ID as given in the t query parameter; a type with no entry is
  // rejected as a bad request in get.
  private final Map<String, GavCalculator> gavCalculators;

  @Inject
  public ProfileEvaluateResource(final ProfileSelector profileSelector,
                                 final Map<String, GavCalculator> gavCalculators)
  {
    // checkNotNull throws NullPointerException at construction if either dependency is missing.
    this.profileSelector = Preconditions.checkNotNull(profileSelector);
    this.gavCalculators = Preconditions.checkNotNull(gavCalculators);
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // Requires basic authentication plus the nexus:stagingprofiles permission, the same pair the
    // single-profile resource uses.
    return new PathProtectionDescriptor(getResourceUri(), "authcBasic,perms[nexus:stagingprofiles]");
  }

  @Override
  public String getResourceUri() {
    return PATH;
  }

  /**
   * Fails with a bad request if the parameter is missing or empty.
   *
   * @throws StagingResourceException
   */
  private void requireParameter(final String parameter, final String value)
      throws StagingResourceException
  {
    // Null and the empty string both fail, so a missing parameter and one sent as t= are rejected
    // alike.
    if (StringUtils.isEmpty(value))
    {
      throw StagingResourceException.withMessage(Status.CLIENT_ERROR_BAD_REQUEST, parameter + " is required");
    }
  }

  // == core logic

  /**
   * Evaluates profile selection for the given coordinates, without any persistence side-effects.
   */
  @GET
  @ResourceMethodSignature(
      queryParams = {
          @QueryParam("t"),
          @QueryParam("g"),
          @QueryParam("a"),
          @QueryParam("v"),
          @QueryParam("m")
      },
      output = StagingProfileListResponseDTO.class
  )
  @SuppressWarnings("unused")
  public Object get(final Context context,
                    final Request request,
                    final Response response,
                    final Variant variant)
      throws StagingResourceException
  {
    try {
      // getFirstValue gives null for a name that is absent and the first value when a name
      // repeats, so ?g=x&g=y yields x.
      final Form form = request.getResourceRef().getQueryAsForm();
      final String repositoryTypeId = form.getFirstValue("t");
      final String groupId = form.getFirstValue("g");
      final String artifactId = form.getFirstValue("a");
      final String version = form.getFirstValue("v");
      final String mode = form.getFirstValue("m");

      requireParameter("Repository Type", repositoryTypeId);
      requireParameter("Group ID", groupId);
      requireParameter("Artifact ID", artifactId);
      requireParameter("Version", version);
      // The mode is optional and falls back to DEPLOY; any other value must match an AcceptMode
      // constant name exactly, so m=deploy makes valueOf throw IllegalArgumentException, which the
      // first catch turns into a 400.
      String acceptMode = mode;
      if (StringUtils.isEmpty(acceptMode)) {
        acceptMode = AcceptMode.DEPLOY.name();
      }
      // Only group, artifact and version are filled; the other nine constructor arguments are null
      // or false, so the path comes from the bare coordinates.
      final Gav gav = new Gav(groupId, artifactId, version, null, null, null, null, null, false, null, false, null);

      // An unknown repository type is treated as a client error, not a server one.
      final GavCalculator gavCalc = gavCalculators.get(repositoryTypeId);
      if (gavCalc == null) {
        throw StagingResourceException.withMessage(Status.CLIENT_ERROR_BAD_REQUEST,
            "Invalid Repository Type: " + repositoryTypeId);
      }
      final String path = gavCalc.gavToPath(gav);

      // The incoming HTTP request is passed along, so the deploy request carries it together with
      // the computed path and parsed mode.
      final RestDeployRequest deployRequest =
          RestDeployRequest.createFrom(repositoryTypeId, path, request, AcceptMode.valueOf(acceptMode));

      final CProfile profile = profileSelector.getProfile(deployRequest);

      // Wraps the single selected profile in the list type declared as this method's output.
      final StagingProfileListResponseDTO result = new StagingProfileListResponseDTO();
      result.addStagingProfile(nexusToRestModel(profile, request));
      return result;
    }
    catch (IllegalArgumentException e) {
      throw StagingResourceException.withCause(Status.CLIENT_ERROR_BAD_REQUEST, e);
    }
    catch (ProfileSelectionException e) {
      // Finding no matching profile is answered as the caller's problem: logged only at debug
      // level, then a 400 with a fixed message.
      getLogger().debug("Unable to select profile", e);
      throw StagingResourceException.withCauseAndMessage(Status.CLIENT_ERROR_BAD_REQUEST, e, "Unable to find matching profile");
    }
    catch (StagingConfigurationException e) {
      // Configuration and I/O failures are server-side faults, logged as errors and answered with
      // 500.
      getLogger().error("Unable to select profile", e);
      throw StagingResourceException.withCause(Status.SERVER_ERROR_INTERNAL, e);
    }
    catch (IOException e) {
      getLogger().error("Unable to select profile", e);
      throw StagingResourceException.withCause(Status.SERVER_ERROR_INTERNAL, e);
    }
  }
}
