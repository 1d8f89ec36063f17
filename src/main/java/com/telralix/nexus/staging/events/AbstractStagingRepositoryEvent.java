/*
 * Adds a non-null repository id to the profile event, and toString replaces the parent's format to
 * print both ids quoted.
 */
package com.telralix.nexus.staging.events;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.persist.model.CProfile;

/**
 * Base class for all staging repository events, that may eventually reach listener Nexus.
 */
public abstract class AbstractStagingRepositoryEvent
  extends AbstractStagingProfileEvent
{
  private final String repositoryId;

  protected AbstractStagingRepositoryEvent(final Object sender, final CProfile profile, final String repositoryId) {
    super(sender, profile);
    // The parent constructor has already rejected a null profile; a null repository id fails here
    // with NullPointerException.
    this.repositoryId = Preconditions.checkNotNull(repositoryId);
  }

  public String getRepositoryId() {
    return repositoryId;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
    sb.append("{");
    sb.append("repositoryId='").append(repositoryId).append('\'');
    // The profile is read through getProfile because the parent's field is private; output looks
    // like StagingRepositoryClosedEvent{repositoryId='r1', profileId='p1'}.
    sb.append(", profileId='").append(getProfile().getId()).append('\'');
    sb.append('}');
    return sb.toString();
  }

}
