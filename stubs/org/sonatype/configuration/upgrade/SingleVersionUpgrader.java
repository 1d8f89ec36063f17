// Stand-in for the Nexus host's configuration upgrade API: one upgrade step from one model version.
package org.sonatype.configuration.upgrade;

import java.io.File;
import java.io.IOException;

public interface SingleVersionUpgrader
{
  Object loadConfiguration(File file)
      throws IOException, ConfigurationIsCorruptedException;

  void upgrade(UpgradeMessage message)
      throws ConfigurationIsCorruptedException;
}
