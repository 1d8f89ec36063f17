// Stand-in for the Nexus host's repository core configuration (host API).
package org.sonatype.nexus.configuration.model;

public class CRepositoryCoreConfiguration
{
  private final CRepository configuration = new CRepository();

  public CRepository getConfiguration(final boolean forWrite) {
    return configuration;
  }
}
