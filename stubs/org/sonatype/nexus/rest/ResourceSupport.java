// Stand-in for the Nexus host's REST resource base class (host API): injected host components, references, XStream
// set-up, URI from the JAX-RS @Path, and the read/modify flags the host's REST server honours.
package org.sonatype.nexus.rest;

import javax.inject.Inject;
import javax.ws.rs.Path;

import com.thoughtworks.xstream.XStream;
import org.restlet.Context;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.configuration.validation.ValidationMessage;
import org.sonatype.nexus.Nexus;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.rest.model.ContentListResource;
import org.sonatype.nexus.rest.model.ContentListResourceResponse;
import org.sonatype.plexus.rest.resource.PlexusResource;
import org.sonatype.plexus.rest.resource.PlexusResourceException;
import org.sonatype.plexus.rest.resource.error.ErrorMessage;
import org.sonatype.plexus.rest.resource.error.ErrorResponse;

public abstract class ResourceSupport
    implements PlexusResource
{
  protected final Logger log = LoggerFactory.getLogger(getClass());

  private boolean readable = true;

  private boolean modifiable;

  private Nexus nexus;

  private RepositoryRegistry repositoryRegistry;

  @Inject
  public void setHostComponents(final Nexus nexus, final RepositoryRegistry repositoryRegistry) {
    this.nexus = nexus;
    this.repositoryRegistry = repositoryRegistry;
  }

  public Logger getLogger() {
    return log;
  }

  protected Nexus getNexus() {
    return nexus;
  }

  protected RepositoryRegistry getRepositoryRegistry() {
    return repositoryRegistry;
  }

  protected RepositoryRegistry getUnprotectedRepositoryRegistry() {
    return repositoryRegistry;
  }

  /**
   * The JAX-RS {@code @Path} of the resource class.
   */
  @Override
  public String getResourceUri() {
    for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
      final Path path = type.getAnnotation(Path.class);
      if (path != null) {
        return path.value();
      }
    }
    return null;
  }

  @Override
  public Object getPayloadInstance() {
    return null;
  }

  @Override
  public void configureXStream(final XStream xstream) {
    xstream.setMode(XStream.NO_REFERENCES);
    xstream.alias("nexus-error", ErrorResponse.class);
    xstream.alias("error", ErrorMessage.class);
    xstream.alias("content", ContentListResourceResponse.class);
    xstream.alias("content-item", ContentListResource.class);
  }

  @Override
  public boolean isReadable() {
    return readable;
  }

  public void setReadable(final boolean readable) {
    this.readable = readable;
  }

  @Override
  public boolean isModifiable() {
    return modifiable;
  }

  public void setModifiable(final boolean modifiable) {
    this.modifiable = modifiable;
  }

  @Override
  public Object get(final Context context, final Request request, final Response response, final Variant variant)
      throws ResourceException
  {
    throw new ResourceException(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
  }

  @Override
  public Object post(final Context context, final Request request, final Response response, final Object payload)
      throws ResourceException
  {
    throw new ResourceException(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
  }

  @Override
  public Object put(final Context context, final Request request, final Response response, final Object payload)
      throws ResourceException
  {
    throw new ResourceException(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
  }

  @Override
  public void delete(final Context context, final Request request, final Response response)
      throws ResourceException
  {
    throw new ResourceException(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
  }

  /**
   * The request's URI (without query) with one more path segment.
   */
  protected Reference createChildReference(final Request request, final PlexusResource resource,
                                           final String childPath)
  {
    String uri = request.getResourceRef().getTargetRef().toString();
    if (uri.indexOf('?') >= 0) {
      uri = uri.substring(0, uri.indexOf('?'));
    }
    return new Reference(uri.endsWith("/") ? uri + childPath : uri + "/" + childPath);
  }

  protected Reference createReference(final Reference base, final String relPart) {
    return new Reference(base, relPart).getTargetRef();
  }

  protected Reference getContextRoot(final Request request) {
    return request.getRootRef();
  }

  protected Reference createRepositoryReference(final Request request, final String repositoryId) {
    return createReference(getContextRoot(request), "service/local/repositories/" + repositoryId);
  }

  protected String getValidRemoteIPAddress(final Request request) {
    return RemoteIPFinder.findIP(request);
  }

  /**
   * Answers 400 with the validation errors as the error entity.
   */
  protected void handleConfigurationException(final InvalidConfigurationException e)
      throws PlexusResourceException
  {
    final ErrorResponse errorResponse = new ErrorResponse();
    for (ValidationMessage message : e.getValidationResponse().getValidationErrors()) {
      final ErrorMessage error = new ErrorMessage();
      error.setId(message.getKey());
      error.setMsg(message.getMessage());
      errorResponse.addError(error);
    }
    throw new PlexusResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e, errorResponse);
  }
}
