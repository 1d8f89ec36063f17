/*
 * Declares the conversion from the 1_0_0 staging model to the 1_0_1 model, one method per type,
 * each taking an old object and returning its new form; BasicVersionUpgrade implements it and
 * returns null for a null source.
 */
package com.telralix.nexus.staging.persist.model.v1_0_1.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_1.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_1.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_1.Configuration;

public interface VersionUpgrade
{

    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_0.CCondition source );
    
    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_0.CProfile source );

    public CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_0.CStageRepository source );

    public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_0.Configuration source );

}
