// Stand-in for the Nexus host's Maven repository policy (host API).
package org.sonatype.nexus.proxy.maven;

public enum RepositoryPolicy
{
  RELEASE, SNAPSHOT
}
