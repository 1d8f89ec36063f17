/*
 * Describes the artifact uniqueness rule type as a named singleton. TYPE_ID serves both as the
 * rule id and as its injection name.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named(UniqStagingRuleType.TYPE_ID)
@Singleton
public class UniqStagingRuleType
    extends AbstractRuleType
{
  public static final String TYPE_ID = "uniq-staging";

  public String getDescription() {
    return "The rule ensure that the artifact doesn't already exist in the system.";
  }

  public String getId() {
    return TYPE_ID;
  }

  public String getName() {
    return "Artifact Uniqueness Validation";
  }
}
