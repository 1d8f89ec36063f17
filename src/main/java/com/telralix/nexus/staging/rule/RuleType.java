package com.telralix.nexus.staging.rule;

/**
 * Describes a type of rule.
 */
public interface RuleType
{
  String getId();

  String getName();

  String getDescription();
}
