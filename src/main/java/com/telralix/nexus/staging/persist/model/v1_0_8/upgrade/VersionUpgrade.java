/*
 * Declares one method per model type for turning a v1_0_7 staging object into its v1_0_8
 * counterpart. Implementations receive the old object and return a new-model object.
 */
package com.telralix.nexus.staging.persist.model.v1_0_8.upgrade;

public interface VersionUpgrade
{
    /**
     * Each method takes the v1_0_7 type and returns the same-named v1_0_8 type;
     * BasicVersionUpgrade returns null when given null.
     */
    com.telralix.nexus.staging.persist.model.v1_0_8.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_7.CCondition cCondition );

    com.telralix.nexus.staging.persist.model.v1_0_8.CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_7.CProfile cProfile );

    com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty cRuleProperty );

    com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository cStageRepository );

    com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule cStagingRule );

    com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet cStagingRuleSet );

    com.telralix.nexus.staging.persist.model.v1_0_8.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_7.Configuration configuration );

}
