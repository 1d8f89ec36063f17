/*
 * Enforces a staging rule that walks the POM files of a repository and rejects any POM whose
 * direct or managed dependencies use the banned scope "system". The evaluator hands each
 * evaluation a new processor carrying that scope. The processor parses each POM and gathers one
 * message per offending dependency. It turns an XML parse error into a message rather than an
 * exception, then records a single failure per POM.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import java.io.IOException;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

@Named(value = NoSystemScopeDependencyInPOMStagingRuleType.TYPE_ID)
@Singleton
public class NoSystemScopeDependencyInPOMStagingRuleEvaluator
    extends AbstractStagingRuleEvaluator
{

  private final POMWalkerFilter pomWalkerFilter = new POMWalkerFilter();

  @Override
  protected WalkerFilter getWalkerFilter() {
    return pomWalkerFilter;
  }

  @Override
  protected AbstractStagingRuleWalkerProcessor getWalkerProcessor(final Repository repository,
                                                                  final RuleResult ruleEvaluationResult)
  {
    // The banned scope is fixed here rather than configured.
    return new NoSystemScopeDependencyInPOMStagingRuleWalkerProcessor(repository,
        ruleEvaluationResult, "system");
  }

  // ==

  private class NoSystemScopeDependencyInPOMStagingRuleWalkerProcessor
      extends AbstractPOMStagingRuleWalkerProcessor
  {

    private final String bannedScope;

    public NoSystemScopeDependencyInPOMStagingRuleWalkerProcessor(final Repository repository,
                                                                  final RuleResult ruleEvaluationResult,
                                                                  final String bannedScope)
    {
      super(repository, ruleEvaluationResult);

      this.bannedScope = bannedScope;
    }

    public void processFileItem(final WalkerContext context, final StorageFileItem item)
        throws Exception
    {
      validatePOM(item);
    }

    private String getBannedScope() {
      return bannedScope;
    }

    /**
     * Builds groupId:artifactId followed by each non-null part among version, classifier and type.
     * For example, group g, artifact a, version 1.0 and type jar give "g:a:1.0:jar". A null
     * groupId or artifactId is printed as "null".
     */
    private String toString(Dependency dependency) {
      StringBuilder sb = new StringBuilder();
      sb.append(dependency.getGroupId()).append(":").append(dependency.getArtifactId());
      if (dependency.getVersion() != null) {
        sb.append(":").append(dependency.getVersion());
      }
      if (dependency.getClassifier() != null) {
        sb.append(":").append(dependency.getClassifier());
      }
      if (dependency.getType() != null) {
        sb.append(":").append(dependency.getType());
      }
      return sb.toString();
    }

    private void validatePOM(final StorageFileItem item)
        throws IOException, XmlPullParserException
    {
      final StringBuffer errorMsg = new StringBuffer();

      try {
        Model model = readPOMModel(item);

        for (Dependency dependency : model.getDependencies()) {
          // Comparing from the banned scope means a dependency with no scope yields false instead
          // of throwing. Case is ignored, so "SYSTEM" also matches.
          if (getBannedScope().equalsIgnoreCase(dependency.getScope())) {
            errorMsg.append("Dependency ").append(toString(dependency))
                .append(" has banned scope, ");
          }
        }

        // A POM without a dependencyManagement section skips the managed-dependency check.
        if (model.getDependencyManagement() != null) {
          for (Dependency dependency : model.getDependencyManagement().getDependencies()) {
            if (getBannedScope().equalsIgnoreCase(dependency.getScope())) {
              errorMsg.append("Managed dependency ").append(toString(dependency))
                  .append(" has banned scope, ");
            }
          }
        }

      }
      catch (XmlPullParserException e) {
        // A malformed POM becomes a rule failure rather than aborting the walk, and "<" is escaped
        // in the parser message. An IOException still propagates to the caller.
        errorMsg.append("Parsing Error: " + e.getMessage().replace("<", "&lt;") + ", ");
      }

      // report validation errors
      if (errorMsg.length() > 0) {
        // Removes the trailing ", " so that several banned dependencies read as one
        // comma-separated list after the POM path.
        errorMsg.setLength(errorMsg.length() - 2);
        getRuleResult().addFailure(
            "Banned scopes in POM: " + item.getPath() + ": " + errorMsg.toString());
      }
    }

  }
}
