package com.telralix.nexus.staging;

import com.telralix.nexus.staging.persist.model.CProfile;

/**
 * Tells that the promotion is already in progress.
 */
@Deprecated
public class StagingWorkflowAlreadyPromotingException
    extends StagingWorkflowException
{
    private static final long serialVersionUID = 1234145345634335434L;

    public StagingWorkflowAlreadyPromotingException( CProfile profile, String repositoryId )
    {
        super( "The promotion of Repository with ID='" + repositoryId + "' within profile ID='" + profile.getId()
            + "' is already in progress!", profile, repositoryId );
    }

    public StagingWorkflowAlreadyPromotingException( String message, CProfile profile, String repositoryId )
    {
        super( message, profile, repositoryId );
    }
}
