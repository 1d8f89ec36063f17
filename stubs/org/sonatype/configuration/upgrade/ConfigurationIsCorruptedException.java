// Stand-in for the Nexus host's configuration upgrade API: a configuration file that cannot be read.
package org.sonatype.configuration.upgrade;

import java.io.File;

import org.sonatype.configuration.ConfigurationException;

public class ConfigurationIsCorruptedException
    extends ConfigurationException
{
  public ConfigurationIsCorruptedException(final String path, final Throwable cause) {
    super("Could not read or parse configuration file " + path, cause);
  }

  public ConfigurationIsCorruptedException(final File file) {
    super("Could not read or parse configuration file " + file.getAbsolutePath());
  }
}
