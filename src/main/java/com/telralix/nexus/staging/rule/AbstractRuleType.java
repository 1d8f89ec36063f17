package com.telralix.nexus.staging.rule;

/**
 * Support for {@link RuleType} implementations.
 */
public abstract class AbstractRuleType
    implements RuleType
{
}
