/*
 * Takes a new ordering of staging profiles by POST and passes the request's data straight to the
 * staging configuration's setProfileOrder. It then echoes the same request object back. The
 * resource is write-only, and getPayloadInstance supplies the empty object that the request body
 * is read into. Access needs basic authentication plus the nexus:stagingprofileorder permission.
 */
package com.telralix.nexus.staging.rest.profile;

import com.telralix.nexus.staging.api.dto.StagingProfileOrderRequestDTO;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResourceException;

@Named
@Singleton
@Path(ProfileOrderResource.PATH)
@Produces({ "application/xml", "application/json" })
@Consumes({ "application/xml", "application/json" })
public class ProfileOrderResource
    extends ProfileResourceSupport
{
  public static final String PATH = "/staging/profile_order";

  public ProfileOrderResource() {
    // Reads are turned off so no GET is served here; only the POST below applies.
    setReadable(false);
    setModifiable(true);
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    return new PathProtectionDescriptor(getResourceUri(), "authcBasic,perms[nexus:stagingprofileorder]");
  }

  @Override
  public String getResourceUri() {
    return PATH;
  }

  @Override
  public Object getPayloadInstance() {
    // Returns a fresh, empty object on each call for the XML or JSON body to be filled into; the
    // cast in post depends on this type.
    return new StagingProfileOrderRequestDTO();
  }

  @POST
  @ResourceMethodSignature(input = StagingProfileOrderRequestDTO.class, output = StagingProfileOrderRequestDTO.class)
  public Object post(final Context context,
                     final Request request,
                     final Response response,
                     final Object payload)
      throws PlexusResourceException
  {
    final StagingProfileOrderRequestDTO dto = (StagingProfileOrderRequestDTO) payload;
    try {
      // An InvalidConfigurationException from the configuration goes to the shared handler instead
      // of leaving this method as it is.
      getStagingConfiguration().setProfileOrder(dto.getData());
    }
    catch (InvalidConfigurationException e) {
      handleConfigurationException(e);
    }
    // Returns the submitted DTO as is, not the stored order read back from the configuration.
    return dto;
  }
}
