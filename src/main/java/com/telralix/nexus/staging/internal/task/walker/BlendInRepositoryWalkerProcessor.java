package com.telralix.nexus.staging.internal.task.walker;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.maven.ArtifactStoreRequest;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.maven.gav.Gav;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.AbstractFileWalkerProcessor;
import org.sonatype.nexus.proxy.walker.WalkerContext;

/**
 * Copies everything from walked repository to target repo.
 */
public class BlendInRepositoryWalkerProcessor
    extends AbstractFileWalkerProcessor
{
  private static final Logger log = LoggerFactory.getLogger(BlendInRepositoryWalkerProcessor.class);

  private final Repository targetRepository;

  private final Map<String, String> userProperties;

  private int count;

  public BlendInRepositoryWalkerProcessor(final Repository targetRepository, final Map<String, String> userProperties) {
    this.count = 0;
    this.targetRepository = targetRepository;
    this.userProperties = new HashMap<String, String>();
    if (userProperties != null && !userProperties.isEmpty()) {
      this.userProperties.putAll(userProperties);
    }
  }

  public int getCount() {
    return count;
  }

  @Override
  protected void processFileItem(final WalkerContext context, final StorageFileItem item)
      throws Exception
  {
    // do NOT copy generated ones
    if (item.isContentGenerated()) {
      log.trace("Skipping generated item: {}", item);
      return;
    }

    // add user properties to item
    item.getRepositoryItemAttributes().putAll(userProperties);

    // copy it over
    if (isMaven(targetRepository)) {
      // if maven repo, we need to rebuild maven metadata
      // will perform "smart" copy, to regenerate metadata files
      final MavenRepository mr = targetRepository.adaptToFacet(MavenRepository.class);
      if (mr.isMavenMetadata(item)) {
        // NOP
        // metadata will be regenerated when the first artifact from same GAV (parent dir) is hit
        log.warn("Skipping maven-metadata: {}", item);
        return;
      }
      else {
        copy(item, targetRepository);
        // regenerate now, if it is an artifact
        final Gav gav = mr.getGavCalculator().pathToGav(item.getPath());
        if (gav != null) {
          final ArtifactStoreRequest req = new ArtifactStoreRequest(mr, gav, true);
          mr.getMetadataManager().deployArtifact(req);
        }
      }
    }
    else {
      // "dumb" copy
      copy(item, targetRepository);
    }
  }

  private void copy(final StorageFileItem item, final Repository targetRepository)
      throws Exception
  {
    log.trace("Copying item: {} -> {}", item, targetRepository.getId());
    targetRepository.storeItem(false, item);
    count++;
  }

  private boolean isMaven(final Repository repository) {
    return repository.getRepositoryKind().isFacetAvailable(MavenRepository.class);
  }
}
