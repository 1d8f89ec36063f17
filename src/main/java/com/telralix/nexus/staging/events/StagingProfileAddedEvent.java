/*
 * Event for an added staging profile; unlike the removed event, its sender must be a
 * StagingManager.
 */
package com.telralix.nexus.staging.events;

import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.persist.model.CProfile;

public class StagingProfileAddedEvent
    extends AbstractStagingProfileEvent
{

  public StagingProfileAddedEvent(final StagingManager sender, final CProfile profile) {
    super(sender, profile);
  }
}
