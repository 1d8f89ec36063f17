// Stand-in for the Nexus host's repository write policy (host API).
package org.sonatype.nexus.proxy.repository;

public enum RepositoryWritePolicy
{
  ALLOW_WRITE, ALLOW_WRITE_ONCE, READ_ONLY
}
