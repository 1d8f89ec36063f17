/*
 * Declares the contract for moving the staging persistence model from the v1_0_4 package to the
 * v1_0_5 package. Each method takes one older element and returns an instance of the same-named
 * type from the newer package. The configuration root has its own method, alongside methods for
 * the nested profile, rule set, rule, property, condition and repository types.
 */
package com.telralix.nexus.staging.persist.model.v1_0_5.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_5.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_5.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_5.Configuration;

/**
 * Upgrades each v1_0_4 model element to its v1_0_5 counterpart.
 */
public interface VersionUpgrade
{
  /**
   * The parameters use fully qualified v1_0_4 names because the imports already bind these simple
   * names to the v1_0_5 types.
   */
  CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_0_4.CCondition old );

  CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_0_4.CProfile old );

  CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty old );

  CStageRepository upgradeCStageRepository( final com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository old );

  CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule old );

  CStagingRuleSet upgradeCStagingRuleSet( final com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet old );

  Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_0_4.Configuration old );
}
