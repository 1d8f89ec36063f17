/*
 * ValidationResponse whose context is always a StagingValidationContext, so staging validation
 * code can share one response type.
 */
package com.telralix.nexus.staging.internal.persist;

import org.sonatype.configuration.validation.ValidationContext;
import org.sonatype.configuration.validation.ValidationResponse;

/**
 * Staging validation response.
 * 
 *
 */
public class StagingValidationResponse
    extends ValidationResponse
{
    public StagingValidationResponse()
    {
        super();
    }

    /**
     * Each call builds a new, empty context; nothing from earlier validation is carried over.
     */
    protected ValidationContext doGetContext()
    {
        return new StagingValidationContext();
    }
}
