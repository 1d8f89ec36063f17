// Stand-in for the Nexus host's configuration API: base exception of configuration problems.
package org.sonatype.configuration;

public class ConfigurationException
    extends Exception
{
  public ConfigurationException(final String message) {
    super(message);
  }

  public ConfigurationException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
