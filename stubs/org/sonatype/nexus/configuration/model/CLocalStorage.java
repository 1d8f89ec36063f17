// Stand-in for the Nexus host's repository local storage configuration (host API).
package org.sonatype.nexus.configuration.model;

public class CLocalStorage
{
  private String provider;

  private String url;

  public String getProvider() {
    return provider;
  }

  public void setProvider(final String provider) {
    this.provider = provider;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(final String url) {
    this.url = url;
  }
}
