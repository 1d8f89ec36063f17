// Stand-in for the Nexus host's repository configuration (host API).
package org.sonatype.nexus.configuration.model;

public class CRepository
{
  private CLocalStorage localStorage;

  public CLocalStorage getLocalStorage() {
    return localStorage;
  }

  public void setLocalStorage(final CLocalStorage localStorage) {
    this.localStorage = localStorage;
  }
}
