package com.telralix.nexus.staging.rule;

import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.AbstractFileWalkerProcessor;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Walker processor of a rule evaluation; records failures in the rule's result.
 */
public abstract class AbstractStagingRuleWalkerProcessor
    extends AbstractFileWalkerProcessor
{
  private final Repository repository;

  private final RuleResult ruleResult;

  public AbstractStagingRuleWalkerProcessor(final Repository repository, final RuleResult ruleResult) {
    this.repository = checkNotNull(repository);
    this.ruleResult = checkNotNull(ruleResult);
  }

  public Repository getRepository() {
    return repository;
  }

  public RuleResult getRuleResult() {
    return ruleResult;
  }
}
