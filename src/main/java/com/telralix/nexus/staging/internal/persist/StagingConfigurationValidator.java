package com.telralix.nexus.staging.internal.persist;

import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.Configuration;

import java.util.List;

import org.sonatype.configuration.validation.ValidationResponse;
import org.sonatype.nexus.configuration.validator.ConfigurationValidator;

/**
 * Validator for a {@link Configuration} content.
 * 
 *
 */
public interface StagingConfigurationValidator
    extends ConfigurationValidator<Configuration>
{
    /**
     * Validates a profile.
     * 
     * @param context Optional staging context.
     * @param profile Profile to validate.
     * @param update Boolean value whether the update is happening or not.
     * @return Validation response with warning and errors.
     */
    public ValidationResponse validateProfile( StagingValidationContext context, CProfile profile, boolean update );
    
    /**
     * Validates the profile order list.
     * 
     * @param context Optional staging context.
     * @param profileOrder Profile order to validate.
     * @return Validation respone with warnings and error.
     */
    public ValidationResponse validateProfileOrder( StagingValidationContext context, List<String> profileOrder );

}
