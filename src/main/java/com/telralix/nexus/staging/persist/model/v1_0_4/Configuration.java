/*
 * Root of the v1_0_4 staging model, holding the auto-staging switch, the profiles, the profile
 * order and the rule sets. List getters create empty lists on first use, and setters store the
 * given list directly.
 */
package com.telralix.nexus.staging.persist.model.v1_0_4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{
  private String version;

  /**
   * Auto staging is on unless it is set otherwise.
   */
  private boolean autoStagingEnabled = true;

  private List<CProfile> profiles;

  /**
   * Profile order holds Strings passed in as profile ids and is kept apart from profiles; nothing
   * here keeps the two lists in step, so removing a profile leaves its id in this list.
   */
  private List<String> profileOrder;

  private List<CStagingRuleSet> ruleSets;

  /**
   * Defaults to UTF-8 until setModelEncoding changes it.
   */
  private String modelEncoding = "UTF-8";

  /**
   * The version field is not set from this constant; it stays null until setVersion is called.
   */
  public static final String MODEL_VERSION = "1.0.4";

  public Configuration()
  {
  }

  public void addProfile( CProfile cProfile )
  {
    getProfiles().add( cProfile );
  }

  public void addProfileOrder( String profileId )
  {
    getProfileOrder().add( profileId );
  }

  public void addRuleSet( CStagingRuleSet cStagingRuleSet )
  {
    getRuleSets().add( cStagingRuleSet );
  }

  public String getModelEncoding()
  {
    return modelEncoding;
  }

  public List<String> getProfileOrder()
  {
    if ( this.profileOrder == null )
    {
      this.profileOrder = new ArrayList<String>();
    }

    return this.profileOrder;
  }

  public List<CProfile> getProfiles()
  {
    if ( this.profiles == null )
    {
      this.profiles = new ArrayList<CProfile>();
    }

    return this.profiles;
  }

  public List<CStagingRuleSet> getRuleSets()
  {
    if ( this.ruleSets == null )
    {
      this.ruleSets = new ArrayList<CStagingRuleSet>();
    }

    return this.ruleSets;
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
   * List.remove uses CProfile.equals, which compares only ids, so this removes the first profile
   * with the same id, even when it is a different instance.
   */
  public void removeProfile( CProfile cProfile )
  {
    getProfiles().remove( cProfile );
  }

  public void removeProfileOrder( String profileId )
  {
    getProfileOrder().remove( profileId );
  }

  public void removeRuleSet( CStagingRuleSet cStagingRuleSet )
  {
    getRuleSets().remove( cStagingRuleSet );
  }

  public void setAutoStagingEnabled( boolean autoStagingEnabled )
  {
    this.autoStagingEnabled = autoStagingEnabled;
  }

  public void setModelEncoding( String modelEncoding )
  {
    this.modelEncoding = modelEncoding;
  }

  public void setProfileOrder( List<String> profileOrder )
  {
    this.profileOrder = profileOrder;
  }

  public void setProfiles( List<CProfile> profiles )
  {
    this.profiles = profiles;
  }

  public void setRuleSets( List<CStagingRuleSet> ruleSets )
  {
    this.ruleSets = ruleSets;
  }

  public void setVersion( String version )
  {
    this.version = version;
  }

}
