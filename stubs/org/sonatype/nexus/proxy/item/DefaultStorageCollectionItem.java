// Stand-in for the Nexus host's collection item (host API).
package org.sonatype.nexus.proxy.item;

import java.util.HashMap;

import org.sonatype.nexus.proxy.repository.Repository;

public class DefaultStorageCollectionItem
    extends AbstractStorageItem
    implements StorageCollectionItem
{
  public DefaultStorageCollectionItem(final Repository repository, final String path) {
    super(repository, path, new HashMap<String, String>());
  }
}
