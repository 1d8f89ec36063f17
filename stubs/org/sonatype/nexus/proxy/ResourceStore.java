// Stand-in for the Nexus host's resource store (host API): retrieve, store, delete and list items by path.
package org.sonatype.nexus.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.sonatype.nexus.proxy.item.StorageItem;

public interface ResourceStore
{
  StorageItem retrieveItem(ResourceStoreRequest request) throws ItemNotFoundException, IOException;

  void storeItem(ResourceStoreRequest request, InputStream is, Map<String, String> userAttributes)
      throws IllegalOperationException, IOException;

  void deleteItem(ResourceStoreRequest request) throws ItemNotFoundException, IllegalOperationException, IOException;

  Collection<StorageItem> list(ResourceStoreRequest request) throws ItemNotFoundException, IOException;
}
