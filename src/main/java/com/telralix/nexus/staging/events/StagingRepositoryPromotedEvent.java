/*
 * Event for a promoted staging repository; like the added-profile event, it needs a StagingManager
 * sender, and it stores the profile and repository id.
 */
package com.telralix.nexus.staging.events;

import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.persist.model.CProfile;

public class StagingRepositoryPromotedEvent
    extends AbstractStagingRepositoryEvent
{

  public StagingRepositoryPromotedEvent(final StagingManager sender, final CProfile profile, final String repositoryId) {
    super(sender, profile, repositoryId);
  }

}
