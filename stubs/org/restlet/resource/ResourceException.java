// Stand-in for Restlet 1.1's ResourceException (REST layer of the Nexus host): a failure carrying an HTTP status.
package org.restlet.resource;

import org.restlet.data.Status;

public class ResourceException
    extends Exception
{
  private static final long serialVersionUID = 1L;

  private final Status status;

  public ResourceException(final Status status) {
    this(status, status.getDescription(), null);
  }

  public ResourceException(final Status status, final String message) {
    this(status, message, null);
  }

  public ResourceException(final Status status, final Throwable cause) {
    this(status, cause != null ? cause.getMessage() : status.getDescription(), cause);
  }

  public ResourceException(final Status status, final String message, final Throwable cause) {
    super(message, cause);
    this.status = status;
  }

  public Status getStatus() {
    return status;
  }
}
