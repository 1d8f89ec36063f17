// Stand-in for the Nexus host's walker context (host API).
package org.sonatype.nexus.proxy.walker;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.repository.Repository;

public interface WalkerContext
{
  Repository getRepository();

  ResourceStoreRequest getResourceStoreRequest();

  WalkerFilter getFilter();

  /**
   * Mutable: processors are added to it before the walk.
   */
  List<WalkerProcessor> getProcessors();

  Map<String, Object> getContext();

  Comparator<StorageItem> getItemComparator();
}
