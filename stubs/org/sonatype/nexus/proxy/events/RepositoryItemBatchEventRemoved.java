// Stand-in for the Nexus host's RepositoryItemBatchEventRemoved (host API): items were removed from a repository.
package org.sonatype.nexus.proxy.events;

import java.util.Collection;

import org.sonatype.nexus.proxy.repository.Repository;

public class RepositoryItemBatchEventRemoved
{
  private final Repository repository;

  protected RepositoryItemBatchEventRemoved(final Repository repository, final Collection<String> itemPaths) {
    this.repository = repository;
  }

  public Repository getRepository() {
    return repository;
  }
}
