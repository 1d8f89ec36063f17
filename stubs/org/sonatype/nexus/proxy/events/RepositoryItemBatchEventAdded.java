// Stand-in for the Nexus host's RepositoryItemBatchEventAdded (host API): items were added to a repository.
package org.sonatype.nexus.proxy.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.sonatype.nexus.proxy.repository.Repository;

public class RepositoryItemBatchEventAdded
{
  private final Repository repository;

  private final List<String> itemPaths;

  protected RepositoryItemBatchEventAdded(final Repository repository, final Collection<String> itemPaths) {
    this.repository = repository;
    this.itemPaths = new ArrayList<String>(itemPaths);
  }

  public Repository getRepository() {
    return repository;
  }

  public List<String> getItemPaths() {
    return itemPaths;
  }
}
