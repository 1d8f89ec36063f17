package com.telralix.nexus.staging.rule;

import javax.annotation.Nullable;

import org.sonatype.nexus.proxy.repository.Repository;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * A rule evaluated against a staging repository (and the repository it will be promoted to, if any).
 */
public class StagingRule
    extends AbstractRule
{
  private final Repository repository;

  private final Repository targetRepository;

  private final StagingRuleEvaluator evaluator;

  public StagingRule(final String name, final RuleType ruleType, final Repository repository,
                     @Nullable final Repository targetRepository, final StagingRuleEvaluator evaluator)
  {
    super(name, ruleType);
    this.repository = checkNotNull(repository);
    this.targetRepository = targetRepository;
    this.evaluator = checkNotNull(evaluator);
  }

  public Repository getRepository() {
    return repository;
  }

  @Nullable
  public Repository getTargetRepository() {
    return targetRepository;
  }

  @Override
  public RuleResult evaluate() {
    return evaluator.evaluate(this);
  }
}
