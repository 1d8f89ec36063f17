/*
 * Service contract for the staging configuration. Callers pass a ConfigurationFunction to apply or
 * browse, which run it against the Configuration and return its result. The x-suffixed variants
 * declare throws Exception, so a checked exception from the function reaches the caller; the plain
 * variants declare none. The remaining deprecated methods offer per-item access to profile order,
 * profiles, rule sets and the auto-staging flag.
 */
package com.telralix.nexus.staging.internal.persist;

import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.Configuration;

import java.util.List;

import org.sonatype.configuration.validation.InvalidConfigurationException;

/**
 * Service interface for modifying staging configuration
 * 
 */

public interface StagingConfiguration
{
    /**
     * Function applied to the staging configuration.
     */
    public interface ConfigurationFunction<T>
    {
        /**
         * Receives the whole model and may return any result type, or Void when none is needed.
         */
        public T apply( Configuration configuration )
            throws Exception;
    }

    public <T> T apply( ConfigurationFunction<T> function );

    /**
     * Same as apply, but lets the function's checked exceptions propagate to the caller.
     */
    public <T> T applyx( ConfigurationFunction<T> function )
        throws Exception;

    public <T> T browse( ConfigurationFunction<T> function );

    /**
     * Same as browse, but lets the function's checked exceptions propagate to the caller.
     */
    public <T> T browsex( ConfigurationFunction<T> function )
        throws Exception;

    @Deprecated
    public boolean isAutoStagingEnabled();

    @Deprecated
    public void setAutoStagingEnabled( boolean enabled );

    @Deprecated
    public List<String> listProfileOrder();

    /**
     * These methods can reject their input with the validation framework's
     * InvalidConfigurationException.
     */
    @Deprecated
    public void setProfileOrder( List<String> order )
        throws InvalidConfigurationException;

    @Deprecated
    public void addProfileOrder( String profileId )
        throws InvalidConfigurationException;

    @Deprecated
    public void removeProfileOrder( String profileId );

    @Deprecated
    public List<CProfile> listProfiles();

    @Deprecated
    public void createProfile( CProfile profile )
        throws InvalidConfigurationException;

    @Deprecated
    public CProfile readProfile( String profileId );

    @Deprecated
    public void updateProfile( CProfile profile )
        throws InvalidConfigurationException;

    @Deprecated
    public void deleteProfile( String profileId );

    @Deprecated
    public void createRuleSet( CStagingRuleSet ruleSet );

    @Deprecated
    public CStagingRuleSet readRuleSet( String name );

    @Deprecated
    public void updateRuleSet( CStagingRuleSet ruleSet );

    @Deprecated
    public void deleteRuleSet( String name );

    @Deprecated
    public List<CStagingRuleSet> listRuleSets();

}
