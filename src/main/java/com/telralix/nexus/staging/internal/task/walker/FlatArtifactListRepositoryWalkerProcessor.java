/*
 * Walks a repository's file items and gathers a StagingArtifactItem for each item whose content is
 * not generated, in the order the walker delivers them. The list is a single instance field that
 * is never cleared, so one processor instance keeps accumulating across every walk it is used for.
 */
package com.telralix.nexus.staging.internal.task.walker;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.walker.AbstractFileWalkerProcessor;
import org.sonatype.nexus.proxy.walker.WalkerContext;

/**
 * Used to collect all non-generated files
 */
public class FlatArtifactListRepositoryWalkerProcessor
    extends AbstractFileWalkerProcessor
{

  final ArrayList<StagingArtifactItem> artifacts = Lists.newArrayList();

  @Override
  protected void processFileItem(final WalkerContext context, final StorageFileItem item)
      throws Exception
  {
    // skip generated ones
    if (item.isContentGenerated()) {
      // Generated items stop here, so every collected artifact is built on the non-generated
      // branch of StagingArtifactItem and reads the stored digest attribute.
      return;
    }

    final StagingArtifactItem artifact = new StagingArtifactItem(item);
    artifacts.add(artifact);
  }

  public List<StagingArtifactItem> getArtifacts() {
    // Returns the live list, not a copy, so the caller sees later additions and its changes affect
    // the processor.
    return artifacts;
  }
}
