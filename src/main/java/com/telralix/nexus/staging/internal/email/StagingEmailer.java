/*
 * Declares the notices sent after a staging repository is completed, promoted or dropped. Each
 * takes the staging profile, a description, the staged repository and client information. The two
 * completion notices also take the list of staged artifacts, and promotion adds the target
 * repository.
 */
package com.telralix.nexus.staging.internal.email;

import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.List;

import org.sonatype.nexus.auth.ClientInfo;
import org.sonatype.nexus.proxy.repository.Repository;

/**
 * Send email about completed staging operation.
 */
public interface StagingEmailer
{
  void sendStagingComplete(final CProfile profile, final String description,
                           final List<StagingArtifactItem> artifacts,
                           final CStageRepository stagingRepository,
                           final ClientInfo clientInfo);

  void sendPromotionComplete(final CProfile profile, final String description,
                             final List<StagingArtifactItem> artifacts,
                             final CStageRepository stagingRepository,
                             final Repository target,
                             final ClientInfo clientInfo);

  /**
   * A drop is the only notice that carries no artifact list.
   */
  void sendDropped(final CProfile profile, final String description,
                   final CStageRepository stagedRepository,
                   final ClientInfo clientInfo);
}
