// Stand-in for the Nexus host's configuration upgrade API: loads a configuration file of an older version.
package org.sonatype.configuration.upgrade;

import java.io.File;
import java.io.IOException;

public interface ConfigurationUpgrader<T>
{
  T loadOldConfiguration(File file)
      throws IOException, ConfigurationIsCorruptedException, UnsupportedConfigurationVersionException;
}
