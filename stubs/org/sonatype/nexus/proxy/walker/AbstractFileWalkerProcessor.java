// Stand-in for the Nexus host's file walker processor (host API): handles the file items of a walk.
package org.sonatype.nexus.proxy.walker;

import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;

public abstract class AbstractFileWalkerProcessor
    implements WalkerProcessor
{
  @Override
  public void processItem(final WalkerContext context, final StorageItem item) throws Exception {
    if (item instanceof StorageFileItem) {
      processFileItem(context, (StorageFileItem) item);
    }
  }

  protected abstract void processFileItem(WalkerContext context, StorageFileItem item) throws Exception;
}
