package com.telralix.nexus.staging.rule;

import com.google.common.collect.Lists;

import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * The results of evaluating the rules of a {@link RuleSet}.
 */
public class RuleSetResult
{
  private final RuleSet ruleSet;

  private final List<RuleResult> failures = Lists.newArrayList();

  public RuleSetResult(final RuleSet ruleSet) {
    this.ruleSet = checkNotNull(ruleSet);
  }

  public RuleSet getRuleSet() {
    return ruleSet;
  }

  public void addSuccess(final RuleResult result) {
    checkNotNull(result);
  }

  public void addFailure(final RuleResult result) {
    failures.add(checkNotNull(result));
  }

  public List<RuleResult> getFailures() {
    return failures;
  }

  public boolean isSuccessful() {
    return failures.isEmpty();
  }
}
