// Stand-in for the Nexus host's application configuration (host API): temporary directory ${nexus-work}/tmp;
// repositories live in memory only, so saving has nothing to write.
package org.sonatype.nexus.configuration.application;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Named
@Singleton
public class DefaultNexusConfiguration
    implements NexusConfiguration
{
  private final File temporaryDirectory;

  @Inject
  public DefaultNexusConfiguration(@Named("${nexus-work}/tmp") final File temporaryDirectory) {
    this.temporaryDirectory = temporaryDirectory;
  }

  @Override
  public File getTemporaryDirectory() {
    temporaryDirectory.mkdirs();
    return temporaryDirectory;
  }

  @Override
  public void saveConfiguration() {
    // nothing persisted
  }
}
