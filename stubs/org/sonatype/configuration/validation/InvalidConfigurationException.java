// Stand-in for the Nexus host's configuration validation API: a configuration refused by validation.
package org.sonatype.configuration.validation;

import org.sonatype.configuration.ConfigurationException;

public class InvalidConfigurationException
    extends ConfigurationException
{
  private final ValidationResponse validationResponse;

  public InvalidConfigurationException(final ValidationResponse validationResponse) {
    super("Invalid configuration: " + validationResponse.getValidationErrors());
    this.validationResponse = validationResponse;
  }

  public ValidationResponse getValidationResponse() {
    return validationResponse;
  }
}
