// Stand-in for the Nexus host's default walker filter (host API): walks and processes everything.
package org.sonatype.nexus.proxy.walker;

import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageItem;

public class DefaultStoreWalkerFilter
    implements WalkerFilter
{
  @Override
  public boolean shouldProcess(final WalkerContext context, final StorageItem item) {
    return true;
  }

  @Override
  public boolean shouldProcessRecursively(final WalkerContext context, final StorageCollectionItem coll) {
    return true;
  }
}
