/*
 * Declares the one-argument upgrade operations that turn each v1_0_3 staging model type into its
 * v1_0_4 counterpart; BasicVersionUpgrade implements them.
 */
package com.telralix.nexus.staging.persist.model.v1_0_4.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_4.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_4.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_4.Configuration;

/**
 * Each method takes an old-model object and returns a new-model object. The interface fixes no
 * null handling, but BasicVersionUpgrade returns null for null input.
 */
public interface VersionUpgrade
{
    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_3.CCondition oldcCondition );

    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_3.CProfile oldcProfile );

    public CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty oldcRuleProperty );

    public CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldcStageRepository );

    public CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule oldcStagingRule );

    public CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet oldcStagingRuleSet );

    /**
     * In BasicVersionUpgrade this single call reaches every nested type, so upgrading a stored
     * configuration needs only this method.
     */
    public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_3.Configuration oldConfiguration );
}
