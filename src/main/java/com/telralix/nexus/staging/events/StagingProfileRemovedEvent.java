/*
 * Event for a removed staging profile; it accepts any sender object and carries only the profile.
 */
package com.telralix.nexus.staging.events;

import com.telralix.nexus.staging.persist.model.CProfile;

public class StagingProfileRemovedEvent
    extends AbstractStagingProfileEvent
{

  public StagingProfileRemovedEvent(final Object sender, final CProfile profile) {
    super(sender, profile);
  }
}
