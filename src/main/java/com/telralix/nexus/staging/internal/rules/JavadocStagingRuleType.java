/*
 * Describes the javadoc rule type; its id equals the name the javadoc evaluator is registered
 * under, so the rule factory can pair them.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named(JavadocStagingRuleType.TYPE_ID)
@Singleton
public class JavadocStagingRuleType
    extends AbstractRuleType
{
  public static final String TYPE_ID = "javadoc-staging";

  @Override
  public String getDescription() {
    return "Validate the existence of javadoc jar.";
  }

  public String getId() {
    return TYPE_ID;
  }

  public String getName() {
    return "Javadoc Validation";
  }
}
