/*
 * Declares the one-argument conversions from each v1_0_2 model type to its v1_0_3 counterpart, as
 * BasicVersionUpgrade implements them; the variants that fill a caller-supplied target exist only
 * on that class, not on this interface.
 */
package com.telralix.nexus.staging.persist.model.v1_0_3.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_3.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_3.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_3.Configuration;

public interface VersionUpgrade
{

  CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_2.CCondition old );

  CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_2.CProfile old );

  CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository old );

  Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_2.Configuration old );
}
