// Stand-in for the Nexus host's repository (host API): a resource store with settings, facets and local storage.
package org.sonatype.nexus.proxy.repository;

import java.io.IOException;

import org.sonatype.nexus.proxy.IllegalOperationException;
import org.sonatype.nexus.proxy.ResourceStore;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.registry.ContentClass;
import org.sonatype.nexus.proxy.storage.local.LocalRepositoryStorage;

public interface Repository
    extends ResourceStore
{
  String getId();

  String getName();

  void setName(String name);

  RepositoryWritePolicy getWritePolicy();

  void setWritePolicy(RepositoryWritePolicy writePolicy);

  void setExposed(boolean exposed);

  void setIndexable(boolean indexable);

  boolean isSearchable();

  void setSearchable(boolean searchable);

  void setBrowseable(boolean browseable);

  void setLocalStatus(LocalStatus localStatus);

  /**
   * This repository as the given facet, or {@code null} if it does not have it.
   */
  <F> F adaptToFacet(Class<F> facet);

  RepositoryKind getRepositoryKind();

  boolean isCompatible(Repository repository);

  ContentClass getRepositoryContentClass();

  LocalRepositoryStorage getLocalStorage();

  /**
   * Stores a copy of the item (content and attributes) at the item's path.
   */
  void storeItem(boolean fromTask, StorageItem item) throws IllegalOperationException, IOException;
}
