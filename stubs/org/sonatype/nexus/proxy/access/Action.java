// Stand-in for the Nexus host's repository access action (host API).
package org.sonatype.nexus.proxy.access;

public enum Action
{
  create, read;

  public boolean isReadAction() {
    return this == read;
  }
}
