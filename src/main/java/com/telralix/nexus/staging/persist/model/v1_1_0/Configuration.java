package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugin persistent configuration. 1.1.0
 */
public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{
    public static final String MODEL_VERSION = "1.1.0";

    /**
     * Marker for no promotion repository.
     */
    public static final String NO_PROMOTION_REPO = "_NONE_";

    /**
     * The model version.
     */
    private String version;

    /**
     * Whether auto staging is enabled or not. Defaults to <code>true</code>.
     */
    private boolean autoStagingEnabled = true;

    /**
     * The staging profiles.
     */
    private List<CProfile> profiles;

    /**
     * The profile IDs in order.
     */
    private List<String> profileOrder;

    /**
     * The staging rule sets.
     */
    private List<CStagingRuleSet> ruleSets;

    /**
     * The staging repositories.
     */
    private List<CStageRepository> repositories;

    /**
     * The activity for all staging repositories.
     */
    private List<CRepositoryActivity> repositoryActivities;
    
    /**
     * The encoding of the model.
     */
    private String modelEncoding = "UTF-8";

    public Configuration()
    {
    }

    public void addProfile( CProfile profile )
    {
        getProfiles().add( profile );
    }

    public void addProfileOrder( String profileId )
    {
        getProfileOrder().add( profileId );
    }

    public void addRepository( CStageRepository repository )
    {
        getRepositories().add( repository );
    }

    public void addRepositoryActivity( CRepositoryActivity repoActivity )
    {
        getRepositoryActivities().add( repoActivity );
    }

    public void addRuleSet( CStagingRuleSet ruleSet )
    {
        getRuleSets().add( ruleSet );
    }

    /**
     * The profile IDs in order.
     * @return
     */
    public List<String> getProfileOrder()
    {
        if ( this.profileOrder == null )
        {
            this.profileOrder = new ArrayList<String>();
        }
        return this.profileOrder;
    }

    /**
     * The staging profiles.
     * 
     * @return
     */
    public List<CProfile> getProfiles()
    {
        if ( this.profiles == null )
        {
            this.profiles = new ArrayList<CProfile>();
        }
        return this.profiles;
    }

    /**
     * The staging rule sets.
     * @return
     */
    public List<CStagingRuleSet> getRuleSets()
    {
        if ( this.ruleSets == null )
        {
            this.ruleSets = new ArrayList<CStagingRuleSet>();
        }
        return this.ruleSets;
    }

    /**
     * The staging repositories.
     * 
     * @return
     */
    public List<CStageRepository> getRepositories()
    {
        if ( this.repositories == null )
        {
            this.repositories = new ArrayList<CStageRepository>();
        }
        return this.repositories;
    }

    /**
     * The activity for all staging repositories.
     * 
     * @return
     */
    public List<CRepositoryActivity> getRepositoryActivities()
    {
        if ( this.repositoryActivities == null )
        {
            this.repositoryActivities = new ArrayList<CRepositoryActivity>();
        }
        return this.repositoryActivities;
    }

    /**
     * The model version.
     * 
     * @return
     */
    public String getVersion()
    {
        return this.version;
    }

    /**
     * Whether auto staging is enabled or not. Defaults to <code>true</code>.
     * @return
     */
    public boolean isAutoStagingEnabled()
    {
        return autoStagingEnabled;
    }

    public void removeProfile( CProfile profile )
    {
        getProfiles().remove( profile );
    }

    public void removeProfileOrder( String profileId )
    {
        getProfileOrder().remove( profileId );
    }

    public void removeRepository( CStageRepository repository )
    {
        getRepositories().remove( repository );
    }

    public void removeRepositoryActivity( CRepositoryActivity repoActivity )
    {
        getRepositoryActivities().remove( repoActivity );
    }

    public void removeRuleSet( CStagingRuleSet ruleSet )
    {
        getRuleSets().remove( ruleSet );
    }

    /**
     * Whether auto staging is enabled or not. Defaults to <code>true</code>.
     * @param enabled
     */
    public void setAutoStagingEnabled( boolean enabled )
    {
        this.autoStagingEnabled = enabled;
    }

    /**
     * @param profileOrder
     */
    public void setProfileOrder( List<String> profileOrder )
    {
        this.profileOrder = profileOrder;
    }

    /**
     * @param profiles
     */
    public void setProfiles( List<CProfile> profiles )
    {
        this.profiles = profiles;
    }

    /**
     * @param repositories
     */
    public void setRepositories( List<CStageRepository> repositories )
    {
        this.repositories = repositories;
    }

    /**
     * @param repositoryActivities
     */
    public void setRepositoryActivities( List<CRepositoryActivity> repositoryActivities )
    {
        this.repositoryActivities = repositoryActivities;
    }

    /**
     * @param ruleSets
     */
    public void setRuleSets( List<CStagingRuleSet> ruleSets )
    {
        this.ruleSets = ruleSets;
    }

    /**
     * The model version.
     * 
     * @param version
     */
    public void setVersion( String version )
    {
        this.version = version;
    }
    
    public String getModelEncoding()
    {
        return modelEncoding;
    }

    /**
     * Set the model encoding.
     */
    public void setModelEncoding( String encoding )
    {
        modelEncoding = encoding;
    }
}
