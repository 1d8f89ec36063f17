/*
 * Describes the rule type that forbids release-enabled repository or pluginRepository entries in a
 * POM; its id is also its component name, the key the rule factory uses to look types up.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named(value = NoReleaseRepoStagingRuleType.TYPE_ID)
@Singleton
public class NoReleaseRepoStagingRuleType
    extends AbstractRuleType
{
  public static final String TYPE_ID = "no-release-repo-staging";

  @Override
  public String getDescription() {
    return "Validate there are no release enabled repository or pluginRepository defined in POM";
  }

  public String getId() {
    return TYPE_ID;
  }

  public String getName() {
    return "POM must not contain release repository";
  }
}
