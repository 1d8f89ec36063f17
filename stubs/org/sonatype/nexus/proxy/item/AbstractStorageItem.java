// Stand-in for the Nexus host's storage item base (host API): path, repository and a copy of the item attributes.
package org.sonatype.nexus.proxy.item;

import java.util.Map;

import org.sonatype.nexus.proxy.repository.Repository;

public abstract class AbstractStorageItem
    implements StorageItem
{
  private final Repository repository;

  private final String path;

  private final Map<String, String> attributes;

  protected AbstractStorageItem(final Repository repository, final String path, final Map<String, String> attributes) {
    this.repository = repository;
    this.path = path;
    this.attributes = attributes;
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public String getName() {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  @Override
  public String getParentPath() {
    final int i = path.lastIndexOf('/');
    return "/".equals(path) ? null : i == 0 ? "/" : path.substring(0, i);
  }

  @Override
  public String getRepositoryId() {
    return repository.getId();
  }

  @Override
  public RepositoryItemUid getRepositoryItemUid() {
    return new RepositoryItemUid(repository, path);
  }

  @Override
  public Map<String, String> getRepositoryItemAttributes() {
    return attributes;
  }

  @Override
  public String toString() {
    return getRepositoryId() + ":" + path;
  }
}
