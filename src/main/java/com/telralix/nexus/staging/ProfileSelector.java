package com.telralix.nexus.staging;

import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.io.IOException;

/**
 * Contract representing the profile and staging repository selection logic. It is assumed, that the caller repository
 * request(s) to be deployed (HTTP PUT) are already "checked in" for actual staging and are not ordinary requests.
 * 
 */
public interface ProfileSelector
{
    /**
     * Finds the staging profile configuration for given {@link DeployRequest}.
     * 
     * @return the matched profile, never {@code null}.
     * @throws ProfileSelectionException
     * @throws StagingConfigurationException
     * @throws IOException
     */
    CProfile getProfile( DeployRequest deployRequest )
        throws ProfileSelectionException, StagingConfigurationException, IOException;

    /**
     * Using the profile selector, finds the staging repository for given {@link DeployRequest} and profile.
     * 
     * @return the staging repository configuration, or {@code null} if no such repository configured for profile and
     *         request.
     */
    CStageRepository getStagingRepository( DeployRequest deployRequest, CProfile stagingProfile );
}
