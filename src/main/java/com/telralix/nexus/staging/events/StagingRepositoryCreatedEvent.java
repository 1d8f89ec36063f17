/*
 * Event for a created staging repository. Besides the profile and repository id, it records
 * whether the creation was explicit, and isExplicitCreation returns that flag unchanged.
 */
package com.telralix.nexus.staging.events;

import com.telralix.nexus.staging.persist.model.CProfile;

public class StagingRepositoryCreatedEvent
    extends AbstractStagingRepositoryEvent
{

  private final boolean explicit;

  public StagingRepositoryCreatedEvent(final Object sender, final CProfile profile, final String repositoryId,
                                       final boolean explicit)
  {
    super(sender, profile, repositoryId);
    this.explicit = explicit;
  }

  public boolean isExplicitCreation() {
    return this.explicit;
  }

}
