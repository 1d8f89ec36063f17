/*
 * Enforces a staging rule that walks the POM files of a repository and rejects any POM declaring a
 * repository or plugin repository that is not snapshot-only. The evaluator supplies a shared POM
 * filter and creates a fresh processor for each evaluation. The processor parses each POM into a
 * Maven model and collects messages. It then records at most one failure per POM in the rule
 * result.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.maven.model.Model;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

@Named(value = NoReleaseRepoStagingRuleType.TYPE_ID)
@Singleton
public class NoReleaseRepoStagingRuleEvaluator
    extends AbstractStagingRuleEvaluator
{

  /**
   * This evaluator is a singleton, so one filter instance serves every evaluation.
   */
  private final POMWalkerFilter pomWalkerFilter = new POMWalkerFilter();

  @Override
  protected WalkerFilter getWalkerFilter() {
    return pomWalkerFilter;
  }

  @Override
  protected AbstractStagingRuleWalkerProcessor getWalkerProcessor(final Repository repository,
                                                                  final RuleResult ruleEvaluationResult)
  {
    // Each call binds a new processor to the repository and result being evaluated.
    return new NoReleaseRepoStagingRuleWalkerProcessor(repository, ruleEvaluationResult);
  }

  // ==

  private class NoReleaseRepoStagingRuleWalkerProcessor
      extends AbstractPOMStagingRuleWalkerProcessor
  {

    public NoReleaseRepoStagingRuleWalkerProcessor(final Repository repository,
                                                   final RuleResult ruleEvaluationResult)
    {
      super(repository, ruleEvaluationResult);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processFileItem(final WalkerContext context,
                                   final StorageFileItem item)
        throws Exception
    {
      final Model model = readPOMModel(item);

      // Messages are joined with a trailing ", " that is trimmed before reporting.
      StringBuffer errorMsg = new StringBuffer();

      // Check if the POM contains any release repositories
      if (model.getRepositories() != null) {
        // The raw list is cast to Maven repositories. The loop breaks after the first offender, so
        // each list adds at most one message.
        for (org.apache.maven.model.Repository repository : (List<org.apache.maven.model.Repository>) model
            .getRepositories()) {
          if (!isSnapshotRepository(repository)) {
            errorMsg.append("Release repository is not allowed, ");
            break;
          }
        }
      }

      // Check if the POM contains any release plugin repositories
      if (model.getPluginRepositories() != null) {
        for (org.apache.maven.model.Repository repository : (List<org.apache.maven.model.Repository>) model
            .getPluginRepositories()) {
          if (!isSnapshotRepository(repository)) {
            errorMsg.append("Release plugin repository is not allowed, ");
            break;
          }
        }
      }

      if (errorMsg.length() > 0) {
        // Drops the final ", ". With both lists offending, the failure reads "Illegal POM: <path>:
        // Release repository is not allowed, Release plugin repository is not allowed".
        errorMsg.setLength(errorMsg.length() - 2);
        getRuleResult().addFailure(
            "Illegal POM: " + item.getPath() + ": " + errorMsg.toString());
      }
    }

  }

  /**
   * A repository counts as snapshot-only only when it declares a releases element with enabled set
   * to false. A repository with no releases element is treated as a release repository and fails
   * the rule.
   */
  private boolean isSnapshotRepository(org.apache.maven.model.Repository repo) {
    return repo.getReleases() != null && !repo.getReleases().isEnabled();
  }

}
