/*
 * Registers a rule type whose description says a POM must not contain any dependency with scope
 * system; the class supplies only the rule's id, display name and description strings.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named( NoSystemScopeDependencyInPOMStagingRuleType.TYPE_ID )
@Singleton
public class NoSystemScopeDependencyInPOMStagingRuleType extends AbstractRuleType
{

    public static final String TYPE_ID = "no-system-scope-in-pom-staging";

    @Override
    public String getDescription()
    {
        return "Validate that POM does not contains any dependency with scope \"system\"";
    }

    @Override
    public String getId()
    {
        return TYPE_ID;
    }

    @Override
    public String getName()
    {
        return "POM must not contain 'system' scoped dependencies";
    }

}
