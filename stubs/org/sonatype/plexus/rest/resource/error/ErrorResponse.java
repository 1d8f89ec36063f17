// Stand-in for plexus-restlet's ErrorResponse (REST layer of the Nexus host): the error entity of a failed request.
package org.sonatype.plexus.rest.resource.error;

import java.util.ArrayList;
import java.util.List;

public class ErrorResponse
{
  private List<ErrorMessage> errors;

  public List<ErrorMessage> getErrors() {
    if (errors == null) {
      errors = new ArrayList<ErrorMessage>();
    }
    return errors;
  }

  public void addError(final ErrorMessage error) {
    getErrors().add(error);
  }
}
