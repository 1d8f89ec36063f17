// Stand-in for the Nexus host's repository kind (host API): which facets (interfaces) a repository has.
package org.sonatype.nexus.proxy.repository;

public class RepositoryKind
{
  private final Repository repository;

  public RepositoryKind(final Repository repository) {
    this.repository = repository;
  }

  public boolean isFacetAvailable(final Class<?> facet) {
    return facet.isInstance(repository);
  }
}
