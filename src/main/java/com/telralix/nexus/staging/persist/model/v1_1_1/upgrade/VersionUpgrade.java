/*
 * Declares one conversion per staging model type, each taking the v1_1_0 object and returning its
 * current-model counterpart. Callers can depend on this contract without knowing which
 * implementation does the copying.
 */
package com.telralix.nexus.staging.persist.model.v1_1_1.upgrade;

import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.CRepositoryActivity;
import com.telralix.nexus.staging.persist.model.CRuleProperty;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.CUser;
import com.telralix.nexus.staging.persist.model.Configuration;

/**
 * Only the one-argument conversions belong to the contract; the two-argument fill-in overloads
 * exist only on the implementing class.
 */
public interface VersionUpgrade
{
    CActivity upgradeCActivity( final com.telralix.nexus.staging.persist.model.v1_1_0.CActivity old );

    CActivityEvent upgradeCActivityEvent( final com.telralix.nexus.staging.persist.model.v1_1_0.CActivityEvent old );

    CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_1_0.CCondition old );

    CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_1_0.CProfile old );

    CProperty upgradeCProperty( final com.telralix.nexus.staging.persist.model.v1_1_0.CProperty old );

    CRepositoryActivity upgradeCRepositoryActivity( final com.telralix.nexus.staging.persist.model.v1_1_0.CRepositoryActivity old );

    CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty old );

    CStageRepository upgradeCStageRepository( final com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository old );

    CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule old );

    CStagingRuleSet upgradeCStagingRuleSet( final com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet old );

    CUser upgradeCUser( final com.telralix.nexus.staging.persist.model.v1_1_0.CUser old );

    /**
     * Converting a whole stored configuration goes through this method, which reaches the others
     * through nested profiles, rule sets, repositories and activities.
     */
    Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_1_0.Configuration old );
}
