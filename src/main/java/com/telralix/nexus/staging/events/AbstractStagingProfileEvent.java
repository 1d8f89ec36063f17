/*
 * Base event for one staging profile, which must be non-null; toString prints the concrete class's
 * simple name and the profile id, e.g. StagingProfileAddedEvent{profileId=p1}.
 */
package com.telralix.nexus.staging.events;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.persist.model.CProfile;

/**
 * Base class for all staging profile events, that may eventually reach listener Nexus.
 */
public abstract class AbstractStagingProfileEvent
  extends AbstractStagingEvent
{
  private final CProfile profile;

  protected AbstractStagingProfileEvent(final Object sender, final CProfile profile) {
    super(sender);
    // checkNotNull throws NullPointerException on a null profile, so getProfile and toString never
    // see null.
    this.profile = Preconditions.checkNotNull(profile);
  }

  public CProfile getProfile() {
    return profile;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
    sb.append("{");
    sb.append("profileId=").append(profile.getId());
    sb.append('}');
    return sb.toString();
  }

}
