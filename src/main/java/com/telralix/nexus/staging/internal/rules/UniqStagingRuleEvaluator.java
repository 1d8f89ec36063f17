/*
 * Fails a staging repository's artifacts when they already exist in another repository, checked
 * first by exact group, artifact and version in the index and then by the SHA-1 of the file
 * content. The walker asks UniqWalkerFilter which items to visit and hands each accepted file to a
 * UniqStagingRuleWalkerProcessor, which records failures in the RuleResult it was created with.
 * The filter skips checksum, signature and metadata files and classifier artifacts, and picks a
 * main pom or a main jar depending on the pom's packaging. A new processor is built for each
 * getWalkerProcessor call, so its record of reported coordinates lasts for one walk.
 */
package com.telralix.nexus.staging.internal.rules;

import com.google.common.collect.Sets;
import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.maven.index.ArtifactInfo;
import org.apache.maven.index.IteratorSearchResponse;
import org.apache.maven.index.SearchType;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.StringUtils;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.nexus.index.IndexerManager;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.gav.Gav;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;
import org.sonatype.nexus.util.DigesterUtils;

@Named(UniqStagingRuleType.TYPE_ID)
@Singleton
public class UniqStagingRuleEvaluator
    extends AbstractStagingRuleEvaluator
{
  private final GavCalculator gavCalculator;

  private final IndexerManager indexerManager;

  /**
   * The filter has no fields of its own and reads only the outer calculator and logger, so this
   * one instance serves every walk of the singleton.
   */
  private final UniqWalkerFilter uniqWalkerFilter = new UniqWalkerFilter();

  @Inject
  public UniqStagingRuleEvaluator(final @Named("maven2") GavCalculator gavCalculator,
                                  final IndexerManager indexerManager)
  {
    this.gavCalculator = gavCalculator;
    this.indexerManager = indexerManager;
  }

  @Override
  protected WalkerFilter getWalkerFilter() {
    return uniqWalkerFilter;
  }

  @Override
  protected AbstractStagingRuleWalkerProcessor getWalkerProcessor(final Repository repository, final RuleResult ruleEvaluationResult) {
    return new UniqStagingRuleWalkerProcessor(repository, ruleEvaluationResult);
  }

  private class UniqStagingRuleWalkerProcessor extends AbstractStagingRuleWalkerProcessor {

    /**
     * Holds "group:artifact:version" strings already reported in this walk, so a coordinate found
     * elsewhere yields one failure however many of its files are visited.
     */
    private Set<String> existingGavs = Sets.newHashSet();

    public UniqStagingRuleWalkerProcessor(final Repository repository, final RuleResult ruleResult) {
      super(repository, ruleResult);
    }

    @Override
    protected void processFileItem(final WalkerContext ctx, final StorageFileItem item) throws Exception {
      Gav gav = gavCalculator.pathToGav(item.getPath());

      // Only the three coordinates are given, the rest are null, and the search type is exact; the
      // hits are iterated below and the response is closed in the finally block.
      final IteratorSearchResponse gavResp = indexerManager
          .searchArtifactIterator(gav.getGroupId(), gav.getArtifactId(),
              gav.getVersion(), null, null, null, 0, 10, 10, false, SearchType.EXACT, null);

      try {
        for (final ArtifactInfo artifactInfo : gavResp) {
          // Hits from the walked repository itself are ignored; the first hit from any other
          // repository decides the outcome.
          if (!ctx.getRepository().getId().equals(artifactInfo.repository)) {
            final String gavValue = gav.getGroupId() + ":" + gav.getArtifactId() + ":" + gav.getVersion();
            // Example: visiting foo-1.0.pom and then foo-1.0.jar for com.x:foo:1.0, both found in
            // "releases", adds one failure on the first file, while the second only returns.
            if (!this.existingGavs.contains(gavValue)) {
              getRuleResult().addFailure("Artifact is not unique: '"
                  + gavValue + "'"
                  + " exists in repository '"
                  + artifactInfo.repository
                  + "' ");
              // only add one failure for each GAV
              this.existingGavs.add(gavValue);
            }
            // Returning here skips the checksum search, so one file adds at most one failure.
            return; // if key exists at least once it is a failure
          }
        }
      }
      finally {
        gavResp.close();
      }

      // also check that if checksums exist they don't exist in another repository
      final String sha1Sum = DigesterUtils.getSha1Digest(item.getInputStream());
      // A content match finds the same bytes even when another repository holds them under other
      // coordinates.
      final IteratorSearchResponse sha1Resp = indexerManager
          .searchArtifactSha1ChecksumIterator(sha1Sum, null, null, null, null, null);

      try {
        for (final ArtifactInfo a : sha1Resp) {
          if (a.version.endsWith("-SNAPSHOT")) {
            // SNAPSHOTs are skipped by this check
            continue;
          }
          // Failures from this search are not recorded in existingGavs; the message names the
          // other repository's coordinates together with this item's path.
          if (a != null && !ctx.getRepository().getId().equals(a.repository)) {
            getRuleResult().addFailure("Artifact is not unique: '"
              + a.groupId + ":" + a.artifactId + ":" + a.version + "'"
              + " in repository '" + a.repository + "'"
              + " is same as '" + item.getPath() + "'");
            return;  // if key exists at least once it is a failure
          }
        }
      }
      finally {
        sha1Resp.close();
      }
    }

  }

  private class UniqWalkerFilter implements WalkerFilter {

      /**
       * Suffix and name checks run first, so checksum, signature and metadata files are rejected
       * before any GAV parsing or POM reading.
       */
      public boolean shouldProcess(final WalkerContext ctx, final StorageItem item) {
        if (item.getPath().endsWith(".sha1") ||
              item.getPath().endsWith(".md5") ||
              item.getPath().endsWith(".asc") ||
              item.getPath().contains("maven-metadata")) {
          return false;
        }

        if (item instanceof StorageFileItem) {
          Gav gav = gavCalculator.pathToGav(item.getPath());
          if (gav == null) {
            //this prevents possible NPE.
            getLogger().debug("Uniq staging rule ignored file with illegal GAV: " + item.getPath());
            return false;
          }
          // Example: foo-1.0-sources.jar has a classifier and is skipped, while foo-1.0.jar goes
          // on to the checks below.
          if (!StringUtils.isEmpty(gav.getClassifier())) {
            getLogger().debug("Unique staging rule ignored classifiers: " + item.getPath());
            return false; // do not stage classifiers, only main artifacts
          }

          // A pom is visited only when its packaging is "pom"; for other packaging the main
          // artifact is checked through its jar instead, and a pom that cannot be read is skipped.
          if (item.getPath().endsWith(".pom")) { // if it is pom, check for packaging and return
            try {
              return isPomPackaging((StorageFileItem) item);
            }
            catch (Exception e) {
              getLogger().warn("Unique staging rule could not parse POM: " + item.getPath(), e);
              return false;
            }
          }
          else if (item.getPath().endsWith(".jar")) {
            // Dropping the four characters of ".jar" gives the sibling pom, for example
            // /com/x/foo/1.0/foo-1.0.jar becomes /com/x/foo/1.0/foo-1.0.pom.
            final ResourceStoreRequest pomRequest =
                new ResourceStoreRequest(item.getPath().substring(0, item.getPath().length() - 4) + ".pom");
            //we retrieve pom
            try {
              final StorageItem pomItem = ctx.getRepository().retrieveItem(pomRequest);
              // The jar is skipped when its pom has packaging "pom"; if the pom cannot be
              // retrieved or parsed, control falls through to return true and the jar is visited.
              return !isPomPackaging((StorageFileItem) pomItem);
            }
            catch (Exception e) {
              getLogger().debug("Could not get pom item", e); // was not able to get pom item, stage the artifact
            }
          }
        }

        // Reached by non-file items, files with other extensions such as .war, and jars whose pom
        // could not be read.
        return true;
      }

    /**
     * Collections whose path begins with "/." are not descended, so nothing beneath them reaches
     * shouldProcess.
     */
    public boolean shouldProcessRecursively(final WalkerContext ctx, final StorageCollectionItem coll) {
      // skip hidden things
      return !coll.getPath().startsWith("/."); // metadata folder or other weird things
    }

    /**
     * Parses the whole POM with MavenXpp3Reader and closes the stream in the finally block whether
     * or not parsing throws.
     */
    private boolean isPomPackaging(final StorageFileItem pomItem) throws XmlPullParserException, IOException {
      final InputStream is = pomItem.getInputStream();
      try {
        // parse pom
        final Model model = new MavenXpp3Reader().read(is);
        return "pom".equals(model.getPackaging());
      }
      finally {
        is.close();
      }
    }
  }
}
