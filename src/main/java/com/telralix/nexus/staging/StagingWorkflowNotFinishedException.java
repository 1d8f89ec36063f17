package com.telralix.nexus.staging;

import com.telralix.nexus.staging.persist.model.CProfile;

/**
 * Tells that the staging is not finished yet.
 */
@Deprecated
public class StagingWorkflowNotFinishedException
    extends StagingWorkflowException
{
    private static final long serialVersionUID = 1159556054908178125L;

    public StagingWorkflowNotFinishedException( CProfile profile, String repositoryId )
    {
        super( "The staging of Repository within profile ID='" + profile.getId() + "' is not yet finished!", profile,
            repositoryId );
    }

    public StagingWorkflowNotFinishedException( String message, CProfile profile, String repositoryId )
    {
        super( message, profile, repositoryId );
    }
}
