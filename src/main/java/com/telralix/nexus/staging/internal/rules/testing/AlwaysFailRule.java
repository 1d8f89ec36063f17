/*
 * Testing rule type whose Descriptor and Evaluator are both registered under the same TYPE_ID. The
 * Evaluator ignores the rule's settings and returns a result with one fixed failure message and
 * the property "happy" set to false, so any staging run using it fails.
 */
package com.telralix.nexus.staging.internal.rules.testing;

import com.telralix.nexus.staging.rule.AbstractRuleType;
import com.telralix.nexus.staging.rule.RuleResult;
import com.telralix.nexus.staging.rule.StagingRule;
import com.telralix.nexus.staging.rule.StagingRuleEvaluator;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Testing staging rule; which always fails.
 */
public class AlwaysFailRule
{
  public static final String TYPE_ID = "testing.always-fail";

  @Named(TYPE_ID)
  @Singleton
  public static class Descriptor
      extends AbstractRuleType
  {
    @Override
    public String getId() {
      return TYPE_ID;
    }

    @Override
    public String getName() {
      return "Always Fail";
    }

    @Override
    public String getDescription() {
      return "A rule which will always fail.";
    }
  }

  @Named(TYPE_ID)
  @Singleton
  public static class Evaluator
      implements StagingRuleEvaluator
  {
    @Override
    public RuleResult evaluate(final StagingRule rule) {
      // A new result is built per call, so failures never build up across evaluations.
      final RuleResult result = new RuleResult(rule);
      result.addFailure("Always failing; this rule is never successful");
      result.addProperty("happy", false);
      return result;
    }
  }
}
