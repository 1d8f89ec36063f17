/*
 * Decides what a repository walk visits, judging only by path: items whose paths are Maven
 * metadata or checksums are skipped, and hidden collections are not descended into.
 */
package com.telralix.nexus.staging.internal.email;

import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.gav.M2ArtifactRecognizer;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

/**
 * Walker filter skipping Maven metadata, checksums and hidden collections.
 */
public class EmailWalkerFilter implements WalkerFilter
{
  @Override
  public boolean shouldProcess(final WalkerContext context, final StorageItem item) {
    if (M2ArtifactRecognizer.isMetadata(item.getPath())) {
      return false;
    }
    else if (M2ArtifactRecognizer.isChecksum(item.getPath())) {
      return false;
    }
    return true;
  }

  @Override
  public boolean shouldProcessRecursively(final WalkerContext context, final StorageCollectionItem coll) {
    // Only root-level collections are pruned, e.g. "/.index" is skipped but "/org/.cache" is still
    // walked.
    return !coll.getPath().startsWith("/.");
  }
}
