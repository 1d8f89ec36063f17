// Stand-in for the Nexus host's walker processor (host API): handles each item the walk's filter accepts.
package org.sonatype.nexus.proxy.walker;

import org.sonatype.nexus.proxy.item.StorageItem;

public interface WalkerProcessor
{
  void processItem(WalkerContext context, StorageItem item) throws Exception;
}
