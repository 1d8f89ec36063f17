package com.telralix.nexus.staging;

import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.io.IOException;
import java.util.List;

import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.repository.Repository;

public interface StagingManager
{

    /**
     * Starts staging for given deployment request, using the selected staging profile.
     * 
     * @param stagingProfile
     * @param deployRequest
     * @param description
     * @return the staging repository ID.
     * @throws Exception
     */
    public String startStaging( CProfile stagingProfile, DeployRequest deployRequest, String description )
        throws Exception;

    /**
     * Closes the current staging repository which is represented by {@code repositoryId}.
     * 
     * @param stagingProfile
     * @param repositoryId
     * @param description
     * @throws Exception
     */
    public void closeStaging( final CProfile stagingProfile, final String repositoryId, String description )
        throws Exception;

    /**
     * Closes the current staging repository which is represented by {@code repositoryId}.
     * 
     * @param repositoryId
     * @param description
     * @throws Exception
     */
    public void closeStaging( final String repositoryId, final String description )
        throws Exception;

    /**
     * Closes all staging repositories which are represented by {@code repositoryIds}.
     * 
     * @param repositoryIds
     * @param description
     * @throws Exception
     */
    public void closeStaging( final List<String> repositoryIds, final String description )
        throws Exception;

    /**
     * Promotes current staging repository, represented by repositoryId.
     * 
     * @param stagingProfile
     * @param repositoryId
     * @param targetRepositoryId
     * @param description
     * @throws Exception
     */
    public void promoteStagingRepository( final CProfile stagingProfile, final String repositoryId,
                                          final String targetRepositoryId, String description )
        throws Exception;

    /**
     * Promotes current staging repositories, represented by repositoryIds. This promotion is not the "simple" promotion
     * as above, as this method will create a new LocalRepository (in current profile) that should never change (is not
     * recreated automatically like staged ones in "staging delegate storage") as it does represent a fixed point in
     * time promotion of the inclusion of set of stage repositories.
     * 
     * @param repositoryIds
     * @param groupId
     * @param targetRepositoryId
     * @param description
     * @param deployUrl
     * @return ID of resulting LocalRepository, never {@code null}.
     * @throws Exception
     */
    public String promoteToGroupStagingRepositories( final List<String> repositoryIds, String groupId,
                                                     final String targetRepositoryId, String description,
                                                     String deployUrl )
        throws Exception;

    /**
     * Performs promotion to all profile's target repositories.
     * 
     * @param repositoryIds
     * @param description
     * @param evenIfRulesFail
     * @throws Exception
     */
    public void promoteStagingRepositories( List<String> repositoryIds, String description, boolean evenIfRulesFail )
        throws Exception;

    /**
     * Drops current staging repository, represented by repositoryId.
     * 
     * @param stagingProfile
     * @param repositoryId
     * @param description
     * @param failIfNoExists
     *            if set, will result in failure if no such repository found on server or profile (mostly because it
     *            does not exists or is used by other profile)
     * @throws Exception
     */
    @Deprecated
    public void dropStagingRepository( final CProfile stagingProfile, final String repositoryId, String description,
                                       boolean dropGroup, boolean evenIfRulesFail, boolean failIfNoExists )
        throws Exception;

    /**
     * Drops current staging repository, represented by repositoryId.
     * 
     * @param repositoryId
     * @param description
     * @param failIfNoExists
     *            if set, will result in failure if no such repository found on server or profile (mostly because it
     *            does not exists or is used by other profile)
     * @throws Exception
     */
    @Deprecated
    public void dropStagingRepository( String repositoryId, String description, boolean dropGroup,
                                       boolean evenIfRulesFail, boolean failIfNoExists )
        throws Exception;

    /**
     * Drops current staging repositories, represented by repositoryId.
     * 
     * @param repositoryIds
     * @param description
     * @throws Exception
     */
    public void dropStagingRepositories( final List<String> repositoryIds, String description )
        throws Exception;

    /**
     * Returns the appropriate staging delegate repository to deploy the artifact request.
     * 
     * @param deployRequest
     * @return the deploy target repository.
     * @throws Exception
     */
    public Repository getRepositoryForDeployRequest( DeployRequest deployRequest )
        throws Exception;

    /**
     * Creates profile with content generated from passed in content model. The passed in content model instance is
     * very likely modified!
     * 
     * @param profile
     * @return profile with it's ID set properly.
     * @throws InvalidConfigurationException
     *             if parameterless constructor add semantic constraints and these are not fulfilled.
     */
    public CProfile createProfile( CProfile profile )
        throws InvalidConfigurationException;

    /**
     * Deletes an existing profile ID.
     * 
     * @param profileId
     * @throws StagingConfigurationException
     * @throws IOException
     * @throws AccessDeniedException
     */
    public void deleteProfile( String profileId )
        throws StagingConfigurationException, AccessDeniedException, IOException;

    /**
     * Returns an existing profile.
     * 
     * @param profileId
     * @return
     * @throws AccessDeniedException
     */
    public CProfile readProfile( String profileId )
        throws AccessDeniedException;

    /**
     * Updates an existing profile. If needed, changes related repository too.
     * 
     * @param profile
     * @return the updated profile
     * @throws AccessDeniedException
     * @throws InvalidConfigurationException
     */
    public CProfile updateProfile( CProfile profile )
        throws AccessDeniedException, InvalidConfigurationException;

    /**
     * Lists available staging profiles.
     * 
     * @return list of profiles, never {@code null} but might be empty.
     */
    public List<CProfile> listProfiles();

    /**
     * Method allowing getting the profile for staging repository ID (whatever it's state is). Obviously, we consults
     * the storage with this, since we know the repository exists.
     * 
     * @param stagingRepositoryId
     * @return the found staging profile, never {@code null}.
     * @throws ProfileMatchNotFoundException
     */
    public CProfile getProfileForStagingRepository( final String stagingRepositoryId )
        throws ProfileMatchNotFoundException;

    /**
     * Method allowing getting a full stage repository by it's ID.
     * 
     * @param stagingRepositoryId
     * @return
     * @throws NoSuchRepositoryException
     */
    public CStageRepository getStageRepositoryById( final String stagingRepositoryId )
        throws NoSuchRepositoryException;

    /**
     * Test method to query a particular repository is in transaction. The manager provides the "key" value ("in
     * process"), format or meaning is of no importance.
     * 
     * @param stagingRepositoryId
     * @return true if staging of a particular repository is in transition.
     */
    public boolean isTransitioning( final String stagingRepositoryId );

    /**
     * Sets the transaction flag. The manager provides the "key" value ("in process"), format or meaning is of no
     * importance.
     * 
     * @param stagingRepositoryId
     * @param flag
     */
    public void setTransitioning( final String stagingRepositoryId, final boolean flag );

    /**
     * Sets the transaction flag. The manager provides the "key" value ("in process"), format or meaning is of no
     * importance.
     * 
     * @param stagingRepositoryId
     * @param flag
     */
    public void setTransitioning( final List<String> stagingRepositoryId, final boolean flag );
}
