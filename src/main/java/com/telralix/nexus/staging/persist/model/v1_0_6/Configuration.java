/*
 * Root object of the staging configuration model: a version string, an auto-staging flag,
 * profiles, a separate profile order given as strings, rule sets and the model encoding. Each list
 * getter creates an empty list on first use. The add and remove methods go through those getters,
 * so none of them meets a null list. The setters store the caller's list itself, and passing null
 * returns the field to lazy creation.
 */
package com.telralix.nexus.staging.persist.model.v1_0_6;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Configuration implements org.sonatype.configuration.Configuration, Serializable
{

    /**
     * Null until setVersion is called; nothing here fills it from MODEL_VERSION.
     */
    private String version;

    /**
     * Enabled by default, unlike the flag on a new rule.
     */
    private boolean autoStagingEnabled = true;

    private List<CProfile> profiles;

    /**
     * Kept apart from profiles; adding or removing a profile does not update this list.
     */
    private List<String> profileOrder;

    private List<CStagingRuleSet> ruleSets;

    /**
     * Defaults to UTF-8 until setModelEncoding replaces it.
     */
    private String modelEncoding = "UTF-8";

    // constants --------------------------------------------------------------

    public static final String MODEL_VERSION = "1.0.6";

    public static final String NO_PROMOTION_REPO = "_NONE_";

    public void addProfile( CProfile _profile )
    {
        getProfiles().add( _profile );
    }

    public void addProfileOrder( String string )
    {
        getProfileOrder().add( string );
    }

    public void addRuleSet( CStagingRuleSet _ruleSet )
    {
        getRuleSets().add( _ruleSet );
    }

    public String getModelEncoding()
    {
        return this.modelEncoding;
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
        return this.version;
    }

    public boolean isAutoStagingEnabled()
    {
        return this.autoStagingEnabled;
    }

    public void removeProfile( CProfile _profile )
    {
        getProfiles().remove( _profile );
    }

    public void removeProfileOrder( String string )
    {
        // Removes only the first equal string; duplicates added by addProfileOrder stay in the
        // list.
        getProfileOrder().remove( string );
    }

    public void removeRuleSet( CStagingRuleSet _ruleSet )
    {
        getRuleSets().remove( _ruleSet );
    }

    public void setAutoStagingEnabled( boolean _autoStagingEnabled )
    {
        this.autoStagingEnabled = _autoStagingEnabled;
    }

    public void setModelEncoding( String modelEncoding )
    {
        this.modelEncoding = modelEncoding;
    }

    public void setProfileOrder( List<String> list )
    {
        this.profileOrder = list;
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
