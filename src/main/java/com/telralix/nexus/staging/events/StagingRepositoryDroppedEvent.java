/*
 * Event for a dropped staging repository, carrying its profile and repository id with no extra
 * state.
 */
package com.telralix.nexus.staging.events;

import com.telralix.nexus.staging.persist.model.CProfile;

public class StagingRepositoryDroppedEvent
    extends AbstractStagingRepositoryEvent
{

  public StagingRepositoryDroppedEvent(final Object sender, final CProfile profile, final String repositoryId) {
    super(sender, profile, repositoryId);
  }

}
