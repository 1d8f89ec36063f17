/*
 * Staging subtype of the proxy batch-added event that passes the repository and added item paths
 * straight to the parent, giving listeners a distinct type to match.
 */
package com.telralix.nexus.staging.events;

import java.util.Collection;

import org.sonatype.nexus.proxy.events.RepositoryItemBatchEventAdded;
import org.sonatype.nexus.proxy.repository.Repository;

public class StagingRepositoryItemBatchEventAdded
    extends RepositoryItemBatchEventAdded
{

  public StagingRepositoryItemBatchEventAdded(final Repository repository, final Collection<String> itemPaths) {
    super(repository, itemPaths);
  }
}
