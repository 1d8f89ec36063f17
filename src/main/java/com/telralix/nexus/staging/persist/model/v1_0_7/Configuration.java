/*
 * A serializable settings model holding a model version string, an auto-staging flag that starts
 * true, a text encoding that starts as UTF-8, and three lists: profiles, profile ids that give an
 * order, and staging rule sets. Each list getter puts an empty ArrayList in place when its field
 * is null, so the add and remove helpers always work on a real list.
 */
package com.telralix.nexus.staging.persist.model.v1_0_7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{
    /**
     * Stays null until setVersion is called; MODEL_VERSION is not copied in here.
     */
    private String version;

    private boolean autoStagingEnabled = true;

    private List<CProfile> profiles;

    /**
     * Holds ids as plain strings, apart from the profile objects, so adding or removing a profile
     * does not change this list.
     */
    private List<String> profileOrder;

    private List<CStagingRuleSet> ruleSets;

    private String modelEncoding = "UTF-8";

    public final static String MODEL_VERSION = "1.0.7";

    public final static String NO_PROMOTION_REPO = "_NONE_";

    public void addProfile( CProfile profile )
    {
        this.getProfiles().add( profile );
    }

    public void addProfileOrder( String profileId )
    {
        this.getProfileOrder().add( profileId );
    }

    public void addRuleSet( CStagingRuleSet ruleSet )
    {
        this.getRuleSets().add( ruleSet );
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

    public void removeProfile( CProfile profile )
    {
        this.getProfiles().remove( profile );
    }

    public void removeProfileOrder( String profileId )
    {
        // List.remove(Object) drops only the first equal entry, so an id added twice stays once.
        this.getProfileOrder().remove( profileId );
    }

    public void removeRuleSet( CStagingRuleSet ruleSet )
    {
        this.getRuleSets().remove( ruleSet );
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
        // Stores the caller's list itself, so later adds go into it; passing null makes the next
        // getter start a new empty list.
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
