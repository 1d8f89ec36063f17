/*
 * Declares one conversion per v1_0_5 model type, each returning its v1_0_6 counterpart. The
 * parameter types are written fully qualified because the imports bind the simple names to the
 * v1_0_6 package.
 */
package com.telralix.nexus.staging.persist.model.v1_0_6.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_6.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_6.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_6.Configuration;

public interface VersionUpgrade
{

    CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_5.CCondition o );

    CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_5.CProfile o );

    CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty o );

    /**
     * Here the return type is the imported v1_0_6 class and the parameter is the old class, the
     * reverse of the qualification used in the implementing class.
     */
    CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository o );

    CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule o );

    CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet o );

    /**
     * Converts the root object, and through it the whole tree of profiles and rule sets.
     */
    Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_5.Configuration o );

}
