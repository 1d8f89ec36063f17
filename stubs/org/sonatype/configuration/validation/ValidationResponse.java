// Stand-in for the Nexus host's configuration validation API: the errors and warnings of a validation.
package org.sonatype.configuration.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationResponse
{
  private final List<ValidationMessage> validationErrors = new ArrayList<ValidationMessage>();

  private final List<ValidationMessage> validationWarnings = new ArrayList<ValidationMessage>();

  public void addValidationError(final ValidationMessage message) {
    validationErrors.add(message);
  }

  public void addValidationWarning(final ValidationMessage message) {
    validationWarnings.add(message);
  }

  public List<ValidationMessage> getValidationErrors() {
    return validationErrors;
  }

  public List<ValidationMessage> getValidationWarnings() {
    return validationWarnings;
  }

  public void append(final ValidationResponse other) {
    validationErrors.addAll(other.getValidationErrors());
    validationWarnings.addAll(other.getValidationWarnings());
  }
}
