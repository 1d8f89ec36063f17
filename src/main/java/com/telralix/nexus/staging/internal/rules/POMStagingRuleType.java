/*
 * Registers the pom-staging rule type with only its id, display name and description.
 * POMStagingRuleEvaluator is bound under the same TYPE_ID and runs the metadata checks this
 * description names.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named( POMStagingRuleType.TYPE_ID )
@Singleton
public class POMStagingRuleType
    extends AbstractRuleType
{
    public static final String TYPE_ID = "pom-staging";

    @Override
    public String getDescription()
    {
        return "Validate the project url, license, scm, and the developer list of the POMs.";
    }

    @Override
    public String getId()
    {
        return TYPE_ID;
    }

    @Override
    public String getName()
    {
        return "POM Validation";
    }

}
