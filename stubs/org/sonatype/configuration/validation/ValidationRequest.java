// Stand-in for the Nexus host's configuration validation API: a configuration to validate.
package org.sonatype.configuration.validation;

public class ValidationRequest<T>
{
  private final T configuration;

  public ValidationRequest(final T configuration) {
    this.configuration = configuration;
  }

  public T getConfiguration() {
    return configuration;
  }
}
