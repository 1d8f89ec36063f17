package com.telralix.nexus.staging.rule;

import java.util.Collection;

import javax.annotation.Nullable;

import org.sonatype.nexus.proxy.repository.Repository;

/**
 * Creates staging rules by rule type id.
 */
public interface StagingRuleFactory
{
  Collection<RuleType> getSupportedRuleTypes();

  StagingRule createStagingRule(String name, String type, Repository repository,
                                @Nullable Repository targetRepository);
}
