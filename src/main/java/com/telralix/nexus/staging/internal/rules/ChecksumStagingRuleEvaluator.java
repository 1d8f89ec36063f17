/*
 * Checks that every artifact file in a staged repository has matching SHA1 and MD5 checksum files.
 * The walker filter picks the items: plain files that are not themselves checksum or signature
 * files and whose path maps to Maven coordinates, and it skips folders whose path starts with
 * '/.'. For each chosen file the processor fetches the sibling '.sha1' and '.md5' items. It
 * digests the file's content, compares the digest with the stored value and records a failure on
 * the shared rule result for each missing or differing checksum.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.ItemNotFoundException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.MUtils;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;
import org.sonatype.nexus.util.DigesterUtils;

@Named(ChecksumStagingRuleType.TYPE_ID)
@Singleton
public class ChecksumStagingRuleEvaluator
    extends AbstractStagingRuleEvaluator
{
  /**
   * Maven 2 layout mapping, used by the filter to drop paths that are not artifact coordinates.
   */
  private final GavCalculator gavCalculator;

  /**
   * A single filter instance holds no state of its own and is shared across all evaluations.
   */
  private final NonChecksumWalkerFilter nonChecksumWalkerFilter = new NonChecksumWalkerFilter();

  @Inject
  public ChecksumStagingRuleEvaluator(final @Named("maven2") GavCalculator gavCalculator) {
    this.gavCalculator = gavCalculator;
  }

  @Override
  protected WalkerFilter getWalkerFilter() {
    return nonChecksumWalkerFilter;
  }

  @Override
  protected AbstractStagingRuleWalkerProcessor getWalkerProcessor(final Repository repository,
                                                                  final RuleResult ruleEvaluationResult)
  {
    // A fresh processor per evaluation binds the repository and the result that failures are added
    // to.
    return new ChecksumStagingRuleWalkerProcessor(repository, ruleEvaluationResult);
  }

  // ==

  private class ChecksumStagingRuleWalkerProcessor
      extends AbstractStagingRuleWalkerProcessor
  {

    public ChecksumStagingRuleWalkerProcessor(final Repository repository,
                                              final RuleResult ruleResult)
    {
      super(repository, ruleResult);
    }

    @Override
    protected void processFileItem(final WalkerContext context, final StorageFileItem item)
        throws Exception
    {
      // check the sha1
      try {
        // Example: for '/g/a/1.0/a-1.0.jar' this requests '/g/a/1.0/a-1.0.jar.sha1'; a missing
        // item throws ItemNotFoundException, which is handled below.
        ResourceStoreRequest rsr = new ResourceStoreRequest(item.getPath() + ".sha1");
        StorageItem result = getRepository().retrieveItem(rsr);

        final String expectedSha1 = DigesterUtils.getSha1Digest(item.getInputStream());

        final String actualSha1 = loadChecksumFrom((StorageFileItem) result);

        // Compared as exact strings, so the stored digest must match the computed one character
        // for character.
        if (!expectedSha1.equals(actualSha1)) {
          getRuleResult().addFailure("Incorrect SHA1: '" + item.getPath() + ".sha1'");
        }
      }
      catch (ItemNotFoundException e) {
        getRuleResult().addFailure("Missing SHA1: '" + item.getPath() + ".sha1'");
      }

      // check the MD5
      try {
        // A separate try block means a missing SHA1 does not stop the MD5 check.
        ResourceStoreRequest rsr = new ResourceStoreRequest(item.getPath() + ".md5");
        StorageItem result = getRepository().retrieveItem(rsr);

        final String expectedMd5 = DigesterUtils.getMd5Digest(item.getInputStream());

        final String actualMd5 = loadChecksumFrom((StorageFileItem) result);

        if (!expectedMd5.equals(actualMd5)) {
          getRuleResult().addFailure("Incorrect MD5: '" + item.getPath() + ".md5'");
        }
      }
      catch (ItemNotFoundException e) {
        getRuleResult().addFailure("Missing MD5: '" + item.getPath() + ".md5'");
      }
    }
  }

  /**
   * Read the file and retrieve the digest.
   *
   * @param fItem
   * @return digest.
   */
  protected String loadChecksumFrom(final StorageFileItem fItem) throws IOException {
    return MUtils.readDigestFromFileItem(fItem);
  }

  private class NonChecksumWalkerFilter
      implements WalkerFilter
  {

    public boolean shouldProcess(final WalkerContext context, final StorageItem item) {

      // Collections and other non-file items are never processed themselves.
      if (!(item instanceof StorageFileItem)) {
        return false;
      }

      // Checksum and '.asc' files are companions rather than artifacts, so they are not checked
      // for checksums of their own.
      if (item.getPath().endsWith(".sha1") || item.getPath().endsWith(".md5")
          || item.getPath().endsWith(".asc"))
      {
        return false;
      }

      // Files whose path does not parse into Maven coordinates are skipped.
      if (gavCalculator.pathToGav(item.getPath()) == null) {
        return false;
      }

      return true;
    }

    public boolean shouldProcessRecursively(final WalkerContext context,
                                            final StorageCollectionItem coll)
    {
      // stay out of meta folder
      return !coll.getPath().startsWith("/.");
    }
  }
}
