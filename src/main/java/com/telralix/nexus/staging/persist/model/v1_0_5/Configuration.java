/*
 * Holds the staging configuration under model version 1.0.5: a version string, an auto-staging
 * flag, profiles, a list of profile names giving their order, and rule sets. Each list stays null
 * until its getter first runs, and the add and remove methods call those getters, so they never
 * see null. The setters replace a list with the caller's own reference.
 */
package com.telralix.nexus.staging.persist.model.v1_0_5;

import java.io.Serializable;

public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{
  private String version;

  /**
   * New instances start with auto staging on, unlike a rule's enabled flag, which starts off.
   */
  private boolean autoStagingEnabled = true;

  private java.util.List<CProfile> profiles;

  /**
   * Profile names as plain strings; nothing checks that a name matches an entry in profiles or
   * appears only once.
   */
  private java.util.List<String> profileOrder;

  private java.util.List<CStagingRuleSet> ruleSets;

  /**
   * Defaults to UTF-8 and can be overwritten through setModelEncoding.
   */
  private String modelEncoding = "UTF-8";

  /**
   * Fixed model version; the version field is separate and stays null until setVersion is called.
   */
  public static final String MODEL_VERSION = "1.0.5";

  public Configuration()
  {
  }

  public void addProfile( CProfile profile )
  {
    getProfiles().add( profile );
  }

  public void addProfileOrder( String profileOrder )
  {
    getProfileOrder().add( profileOrder );
  }

  public void addRuleSet( CStagingRuleSet ruleSet )
  {
    getRuleSets().add( ruleSet );
  }

  public boolean isAutoStagingEnabled()
  {
    return this.autoStagingEnabled;
  }

  public String getModelEncoding()
  {
    return this.modelEncoding;
  }

  public java.util.List<String> getProfileOrder()
  {
    if ( this.profileOrder == null )
    {
      this.profileOrder = new java.util.ArrayList<String>();
    }

    return this.profileOrder;
  }

  public java.util.List<CProfile> getProfiles()
  {
    if ( this.profiles == null )
    {
      this.profiles = new java.util.ArrayList<CProfile>();
    }

    return this.profiles;
  }

  public java.util.List<CStagingRuleSet> getRuleSets()
  {
    if ( this.ruleSets == null )
    {
      this.ruleSets = new java.util.ArrayList<CStagingRuleSet>();
    }

    return this.ruleSets;
  }

  public String getVersion()
  {
    return this.version;
  }

  public void removeProfile( CProfile profile )
  {
    getProfiles().remove( profile );
  }

  /**
   * List.remove(Object) drops only the first equal entry, so if a name was added twice, one copy
   * remains.
   */
  public void removeProfileOrder( String profileOrder )
  {
    getProfileOrder().remove( profileOrder );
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
   * Keeps the caller's list rather than a copy; setting null makes the next getProfileOrder call
   * create an empty list.
   */
  public void setProfileOrder( java.util.List<String> profileOrder )
  {
    this.profileOrder = profileOrder;
  }

  public void setProfiles( java.util.List<CProfile> profiles )
  {
    this.profiles = profiles;
  }

  public void setRuleSets( java.util.List<CStagingRuleSet> ruleSets )
  {
    this.ruleSets = ruleSets;
  }

  public void setVersion( String version )
  {
    this.version = version;
  }
}
