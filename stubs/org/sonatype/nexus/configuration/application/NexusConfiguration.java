// Stand-in for the Nexus host's application configuration (host API).
package org.sonatype.nexus.configuration.application;

import java.io.File;
import java.io.IOException;

public interface NexusConfiguration
{
  File getTemporaryDirectory();

  void saveConfiguration() throws IOException;
}
