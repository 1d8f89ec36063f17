// Stand-in for the Nexus host's application configuration (host API): temporary directory ${nexus-work}/tmp;
// saving writes the host's repositories to ${nexus-work}/conf/repositories.xml (see DefaultRepositoryRegistry).
package org.sonatype.nexus.configuration.application;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.registry.DefaultRepositoryRegistry;

@Named
@Singleton
public class DefaultNexusConfiguration
    implements NexusConfiguration
{
  private final File temporaryDirectory;

  private final DefaultRepositoryRegistry repositoryRegistry;

  @Inject
  public DefaultNexusConfiguration(@Named("${nexus-work}/tmp") final File temporaryDirectory,
                                   final DefaultRepositoryRegistry repositoryRegistry)
  {
    this.temporaryDirectory = temporaryDirectory;
    this.repositoryRegistry = repositoryRegistry;
  }

  @Override
  public File getTemporaryDirectory() {
    temporaryDirectory.mkdirs();
    return temporaryDirectory;
  }

  @Override
  public void saveConfiguration() throws IOException {
    repositoryRegistry.save();
  }
}
