package com.telralix.nexus.staging.rule;

import com.telralix.nexus.staging.persist.model.CProfile;

import javax.annotation.Nullable;

import org.sonatype.nexus.proxy.repository.Repository;

/**
 * Contributes a rule set computed at evaluation time, besides the profile's configured rule sets.
 */
public interface DynamicRuleSet
{
  /**
   * @return the rule set to evaluate, or {@code null} if none applies.
   */
  @Nullable
  RuleSet getRuleSet(CProfile profile, Repository repository, @Nullable Repository promoteTarget);
}
