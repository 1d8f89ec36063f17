package com.telralix.nexus.staging.rule;

/**
 * Evaluates staging rules of one type; components are named by the rule type id.
 */
public interface StagingRuleEvaluator
{
  RuleResult evaluate(StagingRule rule);
}
