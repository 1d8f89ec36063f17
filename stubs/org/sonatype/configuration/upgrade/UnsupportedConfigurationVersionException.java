// Stand-in for the Nexus host's configuration upgrade API: a configuration version no upgrader handles.
package org.sonatype.configuration.upgrade;

import java.io.File;

import org.sonatype.configuration.ConfigurationException;

public class UnsupportedConfigurationVersionException
    extends ConfigurationException
{
  public UnsupportedConfigurationVersionException(final String version, final File file) {
    super("Unsupported configuration version " + version + " in " + file.getAbsolutePath());
  }
}
