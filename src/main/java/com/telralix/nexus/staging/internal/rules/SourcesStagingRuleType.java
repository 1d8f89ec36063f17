/*
 * Describes the sources validation rule type as a singleton registered under TYPE_ID, reporting
 * that id along with a display name and a description.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named( SourcesStagingRuleType.TYPE_ID )
@Singleton
public class SourcesStagingRuleType
    extends AbstractRuleType
{
    /**
     * Serves as both the injection name and the value of getId, so the two cannot drift apart.
     */
    public static final String TYPE_ID = "sources-staging";


    @Override
    public String getDescription()
    {
        return "Validate the existence of sources jar.";
    }

    @Override
    public String getId()
    {
        return TYPE_ID;
    }

    @Override
    public String getName()
    {
        return "Sources Validation";
    }

}
