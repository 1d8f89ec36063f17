// Stand-in for the Nexus host's storage item (host API): a file or collection at a path of a repository.
package org.sonatype.nexus.proxy.item;

import java.util.Map;

public interface StorageItem
{
  String getPath();

  String getName();

  String getParentPath();

  String getRepositoryId();

  RepositoryItemUid getRepositoryItemUid();

  Map<String, String> getRepositoryItemAttributes();
}
