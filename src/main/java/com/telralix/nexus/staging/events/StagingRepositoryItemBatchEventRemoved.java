/*
 * Staging subtype of the proxy batch-removed event that passes the repository and removed item
 * paths straight to the parent, giving listeners a distinct type to match.
 */
package com.telralix.nexus.staging.events;

import java.util.Collection;

import org.sonatype.nexus.proxy.events.RepositoryItemBatchEventRemoved;
import org.sonatype.nexus.proxy.repository.Repository;

public class StagingRepositoryItemBatchEventRemoved
    extends RepositoryItemBatchEventRemoved
{

  public StagingRepositoryItemBatchEventRemoved(final Repository repository, final Collection<String> itemPaths) {
    super(repository, itemPaths);
  }
}
