/*
 * Declares one conversion per persisted model type, each taking a v1_0_8 object and returning its
 * v1_1_0 counterpart. BasicVersionUpgrade implements every method with field-by-field copies and
 * adds two-argument overloads that fill an existing target.
 */
package com.telralix.nexus.staging.persist.model.v1_1_0.upgrade;

public interface VersionUpgrade
{
  com.telralix.nexus.staging.persist.model.v1_1_0.CCondition upgradeCCondition(
                com.telralix.nexus.staging.persist.model.v1_0_8.CCondition cCondition );

  com.telralix.nexus.staging.persist.model.v1_1_0.CProfile upgradeCProfile(
                com.telralix.nexus.staging.persist.model.v1_0_8.CProfile cProfile );

  com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty upgradeCRuleProperty(
                com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty cRuleProperty );

  com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository upgradeCStageRepository(
                com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository cStageRepository );

  com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule upgradeCStagingRule(
                com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule cStagingRule );

  com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet upgradeCStagingRuleSet(
                com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet cStagingRuleSet );

  /**
   * Root method. In BasicVersionUpgrade it drives the conversion of profiles and rule sets and
   * returns null for a null configuration.
   */
  com.telralix.nexus.staging.persist.model.v1_1_0.Configuration upgradeConfiguration(
                com.telralix.nexus.staging.persist.model.v1_0_8.Configuration configuration );
}
