// Stand-in for the Nexus host's repository type registry (host API): knows the Maven 2 repository type.
package org.sonatype.nexus.proxy.registry;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.maven.maven2.Maven2ContentClass;
import org.sonatype.nexus.proxy.repository.Repository;

@Named
@Singleton
public class DefaultRepositoryTypeRegistry
    implements RepositoryTypeRegistry
{
  @Override
  public ContentClass getRepositoryContentClass(final Class<?> role, final String hint) {
    // The group role gives null here; the host also knows its Maven 2 group type.
    if (Repository.class.equals(role) && Maven2ContentClass.ID.equals(hint)) {
      return new Maven2ContentClass();
    }
    return null;
  }
}
