// Stand-in for the Nexus host's content resource base (host API): serves the items of the resource store a subclass
// picks: GET returns a file's content, PUT stores the request body, DELETE deletes; the item path is the part of
// the request path that follows the resource's URI template.
package org.sonatype.nexus.rest;

import java.io.InputStream;
import java.util.HashMap;

import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.IllegalOperationException;
import org.sonatype.nexus.proxy.ItemNotFoundException;
import org.sonatype.nexus.proxy.NoSuchResourceStoreException;
import org.sonatype.nexus.proxy.ResourceStore;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;

public abstract class AbstractResourceStoreContentPlexusResource
    extends ResourceSupport
{
  public AbstractResourceStoreContentPlexusResource() {
    setModifiable(true);
  }

  protected abstract ResourceStore getResourceStore(Request request)
      throws NoSuchResourceStoreException, ResourceException;

  /**
   * The item path: what follows the resource's URI template in the request path, "/" at least.
   */
  protected String getResourceStorePath(final Request request) {
    String path = request.getResourceRef().getRemainingPart();
    if (path.indexOf('?') >= 0) {
      path = path.substring(0, path.indexOf('?'));
    }
    return path.startsWith("/") ? path : "/" + path;
  }

  protected ResourceStoreRequest getResourceStoreRequest(final Request request) {
    return new ResourceStoreRequest(getResourceStorePath(request));
  }

  @Override
  public Object get(final Context context, final Request request, final Response response, final Variant variant)
      throws ResourceException
  {
    try {
      final StorageItem item = getResourceStore(request).retrieveItem(getResourceStoreRequest(request));
      if (!(item instanceof StorageFileItem)) {
        throw new ResourceException(Status.CLIENT_ERROR_NOT_FOUND, "Not a file: " + item.getPath());
      }
      return ((StorageFileItem) item).getInputStream();
    }
    catch (Exception e) {
      throw failure(e);
    }
  }

  /**
   * Stores the request body (the payload is the body's stream, as this resource has no payload instance).
   */
  @Override
  public Object put(final Context context, final Request request, final Response response, final Object payload)
      throws ResourceException
  {
    try {
      getResourceStore(request).storeItem(getResourceStoreRequest(request), (InputStream) payload,
          new HashMap<String, String>());
      response.setStatus(Status.SUCCESS_CREATED);
      return null;
    }
    catch (Exception e) {
      throw failure(e);
    }
  }

  @Override
  public void delete(final Context context, final Request request, final Response response)
      throws ResourceException
  {
    try {
      getResourceStore(request).deleteItem(getResourceStoreRequest(request));
    }
    catch (Exception e) {
      throw failure(e);
    }
  }

  private ResourceException failure(final Exception e) {
    if (e instanceof ResourceException) {
      return (ResourceException) e;
    }
    if (e instanceof ItemNotFoundException || e instanceof NoSuchResourceStoreException) {
      return new ResourceException(Status.CLIENT_ERROR_NOT_FOUND, e);
    }
    if (e instanceof AccessDeniedException) {
      return new ResourceException(Status.CLIENT_ERROR_FORBIDDEN, e);
    }
    if (e instanceof IllegalOperationException) {
      return new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
    }
    getLogger().warn("Content request failed", e);
    return new ResourceException(Status.SERVER_ERROR_INTERNAL, e);
  }
}
