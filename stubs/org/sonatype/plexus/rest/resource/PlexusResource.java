// Stand-in for plexus-restlet's PlexusResource (REST layer of the Nexus host): a REST resource bean the host
// serves under its URI template.
package org.sonatype.plexus.rest.resource;

import com.thoughtworks.xstream.XStream;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;

public interface PlexusResource
{
  /**
   * The URI template below {@code /service/local}, with {@code {name}} path variables.
   */
  String getResourceUri();

  PathProtectionDescriptor getResourceProtection();

  /**
   * A fresh object XML payloads are read into; null when the resource takes raw content.
   */
  Object getPayloadInstance();

  void configureXStream(XStream xstream);

  boolean isReadable();

  boolean isModifiable();

  Object get(Context context, Request request, Response response, Variant variant)
      throws ResourceException;

  Object post(Context context, Request request, Response response, Object payload)
      throws ResourceException;

  Object put(Context context, Request request, Response response, Object payload)
      throws ResourceException;

  void delete(Context context, Request request, Response response)
      throws ResourceException;
}
