package com.telralix.nexus.staging;

import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;

/**
 * Staging repository manager. Manager responsible to do create and delete the staging related repositories.
 */
public interface StagingRepositoryManager
{

    public RepositoryTemplate getRepositoryTemplateForProfile( final CProfile profile )
        throws StagingConfigurationException, IOException;

    /**
     * Creates a repository and adds it to routing using the trait of passed in configured repository as flavour. For
     * example, if configured reposito is LocalRepository, then this will create a LocalRepository, and the types of
     * local repo will be configured in configured repository too.
     */
    public Repository createCurrentRepositoryForProfile( CProfile profile,
                                                         CStageRepository configuredStagingProfileRepository )
        throws StagingConfigurationException, IOException;

    /**
     * Creates a GroupRepository and adds it to routing. Members controls the group content.
     */
    public GroupRepository createCurrentRepositoryGroupForProfile( CProfile profile,
                                                                   CStageRepository configuredStagingProfileRepository,
                                                                   List<String> memberRepoIds )
        throws StagingConfigurationException, IOException;

    public void setRepositoryStaged( CProfile profile, String repositoryId )
        throws StagingConfigurationException, IOException;

    /**
     * Drops the repository.
     */
    public void dropStageRepository( final @Nullable CProfile profile, final String repositoryId )
        throws StagingConfigurationException, IOException;

    /**
     * Returns the actual, target unstaged local repository {@link Repository} instance for given profile. This
     * implementation will look up any potentially already existing repositories for given profile, and will return it
     * (object) if successful. In case when no such repository found, it will create it! So, this method is not just a
     * "query Nexus for staging repository", but might actually "create it if not found".
     * 
     * @see #getRepositoryTemplateForProfile(CProfile)
     */
    @Deprecated
    public Repository getRepositoryForProfile( final CProfile profile, final String repositoryId )
        throws NoSuchRepositoryException;

}
