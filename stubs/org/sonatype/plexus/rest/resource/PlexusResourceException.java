// Stand-in for plexus-restlet's PlexusResourceException (REST layer of the Nexus host): a failure with a status and
// an error entity the host writes as the response body.
package org.sonatype.plexus.rest.resource;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

public class PlexusResourceException
    extends ResourceException
{
  private static final long serialVersionUID = 1L;

  private final Object resultObject;

  public PlexusResourceException(final Status status, final Object resultObject) {
    this(status, null, resultObject);
  }

  public PlexusResourceException(final Status status, final Throwable cause, final Object resultObject) {
    super(status, cause != null ? cause.getMessage() : status.getDescription(), cause);
    this.resultObject = resultObject;
  }

  public Object getResultObject() {
    return resultObject;
  }
}
