/*
 * Declares seven conversions, one per persisted staging model type, each mapping a v1_0_6 instance
 * to the same-named v1_0_7 type. The interface holds no state and sets no call order.
 */
package com.telralix.nexus.staging.persist.model.v1_0_7.upgrade;

public interface VersionUpgrade
{
  /**
   * Types are fully qualified because both version packages define a class with the same name, so
   * neither can be imported without clashing.
   */
  com.telralix.nexus.staging.persist.model.v1_0_7.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_6.CCondition cCondition );

  com.telralix.nexus.staging.persist.model.v1_0_7.CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_6.CProfile cProfile );

  com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty cRuleProperty );

  com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository cStageRepository );

  com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule cStagingRule );

  com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet cStagingRuleSet );

  /**
   * Like the other methods, this covers one version step only, from v1_0_6 to v1_0_7.
   */
  com.telralix.nexus.staging.persist.model.v1_0_7.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_6.Configuration configuration );
}
