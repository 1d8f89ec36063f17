// Stand-in for plexus-restlet's ErrorMessage (REST layer of the Nexus host): one error (field id and message).
package org.sonatype.plexus.rest.resource.error;

public class ErrorMessage
{
  private String id;

  private String msg;

  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setMsg(final String msg) {
    this.msg = msg;
  }
}
