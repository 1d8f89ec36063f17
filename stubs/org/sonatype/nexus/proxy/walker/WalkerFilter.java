// Stand-in for the Nexus host's walker filter (host API).
package org.sonatype.nexus.proxy.walker;

import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageItem;

public interface WalkerFilter
{
  boolean shouldProcess(WalkerContext context, StorageItem item);

  boolean shouldProcessRecursively(WalkerContext context, StorageCollectionItem coll);
}
