/*
 * A serializable settings holder for staging: a model version, an auto-staging flag, a text
 * encoding and five lists (profiles, profile order, rule sets, repositories and repository
 * activities). Each list field starts null and is created empty by its getter on first use. Every
 * add and remove method goes through that getter, so none of them fails on an unset list.
 */
package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Configuration implements org.sonatype.configuration.Configuration, Serializable {
  
  private String version;
  
  /**
   * New instances have auto staging switched on until setAutoStagingEnabled(false) is called.
   */
  private boolean autoStagingEnabled = true;
  
  private List<CProfile> profiles;
  
  /**
   * Nothing in this class keeps these strings in step with profiles, so removeProfile leaves any
   * matching entry here.
   */
  private List<String> profileOrder;
  
  private List<CStagingRuleSet> ruleSets;
  
  private List<CStageRepository> repositories;
  
  private List<CRepositoryActivity> repositoryActivities;

	private String modelEncoding = "UTF-8";
  
  public Configuration() {
    super();
  }

  public void addProfile( CProfile profile )
  {
    getProfiles().add( profile );
  }

  public void addProfileOrder( String string )
  {
    getProfileOrder().add( string );
  }

  public void addRepository( CStageRepository stageRepository )
  {
    getRepositories().add( stageRepository );
  }

  public void addRepositoryActivity( CRepositoryActivity activity )
  {
    getRepositoryActivities().add( activity );
  }

  public void addRuleSet( CStagingRuleSet ruleSet )
  {
    getRuleSets().add( ruleSet );
  }

	public String getModelEncoding()
	{
		return modelEncoding;
	}

  /**
   * The first call on a null field stores a new empty ArrayList, and later calls return that same
   * live list, so changes made through the returned list change this configuration.
   */
  public List<String> getProfileOrder()
  {
    if ( profileOrder == null )
    {
      profileOrder = new ArrayList<String>();
    }
    return profileOrder;
  }

  public List<CProfile> getProfiles()
  {
    if ( profiles == null )
    {
      profiles = new ArrayList<CProfile>();
    }
    return profiles;
  }

  public List<CStageRepository> getRepositories()
  {
    if ( repositories == null )
    {
      repositories = new ArrayList<CStageRepository>();
    }
    return repositories;
  }

  public List<CRepositoryActivity> getRepositoryActivities()
  {
    if ( repositoryActivities == null )
    {
      repositoryActivities = new ArrayList<CRepositoryActivity>();
    }
    return repositoryActivities;
  }

  public List<CStagingRuleSet> getRuleSets()
  {
    if ( ruleSets == null )
    {
      ruleSets = new ArrayList<CStagingRuleSet>();
    }
    return ruleSets;
  }

  public String getVersion()
  {
    return version;
  }

  public boolean isAutoStagingEnabled()
  {
    return autoStagingEnabled;
  }

  /**
   * List.remove matches by equals and drops only the first equal element. If a profile was added
   * twice, one call leaves one copy, and an absent profile leaves the list unchanged.
   */
  public void removeProfile( CProfile profile )
  {
    getProfiles().remove( profile );
  }

  public void removeProfileOrder( String string )
  {
    getProfileOrder().remove( string );
  }

  public void removeRepository( CStageRepository stageRepository )
  {
    getRepositories().remove( stageRepository );
  }

  public void removeRepositoryActivity( CRepositoryActivity activity )
  {
    getRepositoryActivities().remove( activity );
  }

  public void removeRuleSet( CStagingRuleSet ruleSet )
  {
    getRuleSets().remove( ruleSet );
  }

  public void setAutoStagingEnabled( boolean autoStagingEnabled )
  {
    this.autoStagingEnabled = autoStagingEnabled;
  }

	public void setModelEncoding( String modelEncoding )
	{
		this.modelEncoding = modelEncoding;
	}

  /**
   * Keeps the caller's list object itself rather than a copy. Null is accepted, and the next
   * getProfileOrder call replaces it with a fresh empty list.
   */
  public void setProfileOrder( List<String> profileOrder )
  {
    this.profileOrder = profileOrder;
  }


  public void setProfiles( List<CProfile> profiles )
  {
    this.profiles = profiles;
  }

  public void setRepositories( List<CStageRepository> repositories )
  {
    this.repositories = repositories;
  }

  public void setRepositoryActivities( List<CRepositoryActivity> repositoryActivities )
  {
    this.repositoryActivities = repositoryActivities;
  }

  public void setRuleSets( List<CStagingRuleSet> ruleSets )
  {
    this.ruleSets = ruleSets;
  }

  public void setVersion( String version )
  {
    this.version = version;
  }
  
  /**
   * The version field starts null and is not filled from this constant, so callers must set it
   * themselves.
   */
  public static final String MODEL_VERSION = "1.1.1";
  
  public static final String NO_PROMOTION_REPO = "_NONE_";
}
