// Stand-in for the Nexus host's configuration upgrade API: the model being upgraded and its version.
package org.sonatype.configuration.upgrade;

public class UpgradeMessage
{
  private String modelVersion;

  private Object configuration;

  public String getModelVersion() {
    return modelVersion;
  }

  public void setModelVersion(final String modelVersion) {
    this.modelVersion = modelVersion;
  }

  public Object getConfiguration() {
    return configuration;
  }

  public void setConfiguration(final Object configuration) {
    this.configuration = configuration;
  }
}
