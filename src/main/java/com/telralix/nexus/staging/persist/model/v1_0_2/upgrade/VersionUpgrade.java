/*
 * Declares how persisted staging model objects from the v1_0_1 package are converted into their
 * v1_0_2 counterparts. There is one method per model type, and each takes the older object and
 * returns the newer one.
 */
package com.telralix.nexus.staging.persist.model.v1_0_2.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_2.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_2.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_2.Configuration;

public interface VersionUpgrade
{

    /**
     * The parameter types are fully qualified because the v1_0_2 classes with the same simple
     * names are imported.
     */
    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_1.CCondition cCondition );

    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_1.CProfile cProfile );

    public CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository );

    public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_1.Configuration configuration );

}
