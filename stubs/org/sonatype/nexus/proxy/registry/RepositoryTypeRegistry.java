// Stand-in for the Nexus host's repository type registry (host API).
package org.sonatype.nexus.proxy.registry;

public interface RepositoryTypeRegistry
{
  /**
   * The content class of the repository type, {@code null} if the type is unknown.
   */
  ContentClass getRepositoryContentClass(Class<?> role, String hint);
}
