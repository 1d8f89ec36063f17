/*
 * Describes the signature validation rule type as a singleton registered under TYPE_ID, reporting
 * that id along with a display name and a description.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;

import javax.inject.Named;
import javax.inject.Singleton;

@Named( SignatureStagingRuleType.TYPE_ID )
@Singleton
public class SignatureStagingRuleType
    extends AbstractRuleType
{
    /**
     * Returned by getId and used as the injection name here and on SignatureStagingRuleEvaluator,
     * so the type and its evaluator share one key.
     */
    public static final String TYPE_ID = "signature-staging";


    @Override
    public String getDescription()
    {
        return "Signature validation for staged repositories before promotion.";
    }

    @Override
    public String getId()
    {
        return TYPE_ID;
    }

    @Override
    public String getName()
    {
        return "Signature Validation";
    }


}
