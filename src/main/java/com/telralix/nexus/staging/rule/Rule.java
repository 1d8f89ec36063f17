package com.telralix.nexus.staging.rule;

/**
 * A rule that is evaluated against a staging repository.
 */
public interface Rule
{
  String getName();

  RuleType getRuleType();

  RuleResult evaluate() throws Exception;
}
