// Stand-in for Restlet 1.1's Response (REST layer of the Nexus host): the status a resource may set.
package org.restlet.data;

public class Response
{
  private Status status = Status.SUCCESS_OK;

  public Response(final Request request) {
  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(final Status status) {
    this.status = status;
  }
}
