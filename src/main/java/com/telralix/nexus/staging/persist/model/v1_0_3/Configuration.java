package com.telralix.nexus.staging.persist.model.v1_0_3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of the persisted staging configuration for this model version. Unlike the profile class it
 * is not Cloneable, and it declares no equals, so instances compare by identity.
 */
public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{

  /**
   * Field version
   */
  private String version;

  /**
   * Field modelEncoding
   */
  private String modelEncoding = "UTF-8";

  /**
   * Field autoStagingEnabled
   */
  private boolean autoStagingEnabled = true;

  /**
   * Field profiles
   */
  private List<CProfile> profiles;

  /**
   * Display order of the profiles.
   */
  private List<String> profileOrder;

    /**
   * Field ruleSets
   */
  private List<CStagingRuleSet> ruleSets;

    // ----------/
  // - Methods -/
  // ----------/


  public void addProfile( CProfile profile )
  {
    getProfiles().add( profile );
  } //-- void addProfile( CProfile )

  /**
   * This list holds profile ids, not profiles, and is kept apart from the profile list. addProfile
   * and removeProfile never update it, so an id can remain after its profile is removed, or be
   * absent for a new one.
   */
  public void addProfileOrder( String profileId )
  {
    getProfileOrder().add( profileId );
  } //-- void addProfileOrder( String )

  public void addRuleSet( CStagingRuleSet ruleSet )
  {
    getRuleSets().add( ruleSet );
  } //-- void addRuleSet( CStagingRuleSet )

  /**
   * Method getModelEncoding.
   * 
   * @return String
   */
  public String getModelEncoding()
  {
    // The value defaults to "UTF-8" until setModelEncoding is called.
    return this.modelEncoding;
  } //-- String getModelEncoding()

  /**
   * Get profile display order.
   */
  public List<String> getProfileOrder()
  {
    if ( this.profileOrder == null )
    {
      this.profileOrder = new ArrayList<String>();
    }
    return this.profileOrder;
  } //-- List<String> getProfileOrder()

  /**
   * Method getProfiles.
   * 
   * @return List
   */
  public List<CProfile> getProfiles()
  {
    if ( this.profiles == null )
    {
      this.profiles = new ArrayList<CProfile>();
    }
    return this.profiles;
  } //-- List<CProfile> getProfiles()

  /**
   * Method getRuleSets.
   * 
   * @return List
   */
  public List<CStagingRuleSet> getRuleSets()
  {
    if ( this.ruleSets == null )
    {
      this.ruleSets = new ArrayList<CStagingRuleSet>();
    }
    return this.ruleSets;
  } //-- List<CStagingRuleSet> getRuleSets()

  /**
   * Get Configuration file version.
   * 
   * @return String
   */
  public String getVersion()
  {
    // The value is not initialised from MODEL_VERSION and stays null until set.
    return this.version;
  } //-- String getVersion()

  /**
   * Get is Auto Staging enabled.
   * 
   * @return boolean
   */
  public boolean isAutoStagingEnabled()
  {
    // This defaults to true, so auto staging is on unless it is switched off.
    return this.autoStagingEnabled;
  } //-- boolean isAutoStagingEnabled()

  /**
   * Method removeProfile.
   * 
   * @param profile
   */
  public void removeProfile( CProfile profile )
  {
    // CProfile equality uses the id alone, so this removes the first profile with the same id even
    // when its other fields differ.
    getProfiles().remove( profile );
  } //-- void removeProfile( CProfile )

  /**
   * Method removeProfileOrder.
   * 
   * @param profileId
   */
  public void removeProfileOrder( String profileId )
  {
    getProfileOrder().remove( profileId );
  } //-- void removeProfileOrder( String )

  /**
   * Method removeRuleSet.
   * 
   * @param ruleSet
   */
  public void removeRuleSet( CStagingRuleSet ruleSet )
  {
    getRuleSets().remove( ruleSet );
  } //-- void removeRuleSet( CStagingRuleSet )

  /**
   * Method setAutoStagingEnabled.
   * 
   * @param autoStagingEnabled
   */
  public void setAutoStagingEnabled( boolean autoStagingEnabled )
  {
    this.autoStagingEnabled = autoStagingEnabled;
  } //-- void setAutoStagingEnabled( boolean )

  /**
   * Method setModelEncoding.
   * 
   * @param modelEncoding
   */
  public void setModelEncoding( String modelEncoding )
  {
    this.modelEncoding = modelEncoding;
  } //-- void setModelEncoding( String )

  /**
   * Set profile display order.
   */
  public void setProfileOrder( List<String> profileOrder )
  {
    this.profileOrder = profileOrder;
  } //-- void setProfileOrder( List )

  /**
   * Method setProfiles.
   * 
   * @param profiles
   */
  public void setProfiles( List<CProfile> profiles )
  {
    this.profiles = profiles;
  } //-- void setProfiles( List )

  /**
   * Method setRuleSets.
   * 
   * @param ruleSets
   */
  public void setRuleSets( List<CStagingRuleSet> ruleSets )
  {
    this.ruleSets = ruleSets;
  } //-- void setRuleSets( List )

  /**
   * Set Configuration file version.
   * 
   * @param version
   */
  public void setVersion( String version )
  {
    this.version = version;
  } //-- void setVersion( String )

  /**
   * This constant matches the v1_0_3 package and is separate from the version field.
   */
  public static final String MODEL_VERSION = "1.0.3";

}
