package com.telralix.nexus.staging.rule;

import javax.inject.Inject;

import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.DefaultWalkerContext;
import org.sonatype.nexus.proxy.walker.Walker;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Support for evaluators that walk the staging repository with a filter and a fresh processor per evaluation.
 */
public abstract class AbstractStagingRuleEvaluator
    extends AbstractLoggingComponent
    implements StagingRuleEvaluator
{
  /**
   * Walker context key of the rule's target repository (may be absent).
   */
  private static final String TARGET_REPOSITORY_KEY = "targetRepository";

  private Walker walker;

  @Inject
  public void initComponents(final Walker walker) {
    this.walker = checkNotNull(walker);
  }

  @Override
  public RuleResult evaluate(final StagingRule rule) {
    final RuleResult result = new RuleResult(rule);
    final Repository repository = rule.getRepository();
    final WalkerContext context =
        new DefaultWalkerContext(repository, new ResourceStoreRequest("/"), getWalkerFilter());
    context.getContext().put(TARGET_REPOSITORY_KEY, rule.getTargetRepository());
    context.getProcessors().add(getWalkerProcessor(repository, result));
    checkNotNull(walker).walk(context);
    return result;
  }

  protected abstract WalkerFilter getWalkerFilter();

  protected abstract AbstractStagingRuleWalkerProcessor getWalkerProcessor(Repository repository,
                                                                           RuleResult ruleEvaluationResult);
}
