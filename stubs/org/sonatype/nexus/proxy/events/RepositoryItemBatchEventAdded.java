// Stand-in for the Nexus host's RepositoryItemBatchEventAdded (host API): items were added to a repository.
package org.sonatype.nexus.proxy.events;

import java.util.Collection;

import org.sonatype.nexus.proxy.repository.Repository;

public class RepositoryItemBatchEventAdded
{
  private final Repository repository;

  protected RepositoryItemBatchEventAdded(final Repository repository, final Collection<String> itemPaths) {
    this.repository = repository;
  }

  public Repository getRepository() {
    return repository;
  }
}
