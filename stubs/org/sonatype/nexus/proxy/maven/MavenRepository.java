// Stand-in for the Nexus host's Maven repository facet (host API).
package org.sonatype.nexus.proxy.maven;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.sonatype.nexus.proxy.IllegalOperationException;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.nexus.proxy.repository.Repository;

public interface MavenRepository
    extends Repository
{
  GavCalculator getGavCalculator();

  RepositoryPolicy getRepositoryPolicy();

  MetadataManager getMetadataManager();

  boolean isMavenMetadata(StorageItem item);

  /**
   * Stores the item and its .sha1 and .md5 checksum files.
   */
  void storeItemWithChecksums(ArtifactStoreRequest request, InputStream is, Map<String, String> userAttributes)
      throws IllegalOperationException, IOException;
}
