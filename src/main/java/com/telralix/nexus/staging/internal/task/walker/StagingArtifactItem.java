/*
 * Captures a fixed snapshot of a storage file item's name, repository id, path and stored SHA1
 * digest at construction; later changes to the item are not reflected. The digest is read from the
 * item's attributes under the digest.sha1 key and is set to null for generated content, so callers
 * must allow for a null hash.
 */
package com.telralix.nexus.staging.internal.task.walker;

import org.sonatype.appcontext.internal.Preconditions;
import org.sonatype.nexus.proxy.item.StorageFileItem;

/**
 * Name, repository, path and SHA1 digest of an item in a Storage.
 */
public class StagingArtifactItem
{
  private final String name;

  private final String repositoryId;

  private final String path;

  private final String sha1Hash;

  public StagingArtifactItem(final StorageFileItem item) {
    Preconditions.checkNotNull(item);
    this.name = item.getName();
    this.repositoryId = item.getRepositoryId();
    this.path = item.getPath();
    if (!item.isContentGenerated()) {
      // No digest is computed here; the value is whatever the item's attributes hold under this
      // key.
      this.sha1Hash = item.getRepositoryItemAttributes().get("digest.sha1");
    }
    else {
      // do not include checksum for generated content
      this.sha1Hash = null;
    }
  }

  public String getName() {
    return name;
  }

  public String getRepositoryId() {
    return repositoryId;
  }

  public String getPath() {
    return path;
  }

  public String getSha1Hash() {
    return sha1Hash;
  }

  @Override
  public String toString() {
    // Null fields print as the text null inside the quotes, e.g. sha1Hash='null' for a generated
    // item.
    return getClass().getSimpleName() +
        "{" +
        "name='" + name + '\'' +
        ", repositoryId='" + repositoryId + '\'' +
        ", path='" + path + '\'' +
        ", sha1Hash='" + sha1Hash + '\'' +
        '}';
  }
}
