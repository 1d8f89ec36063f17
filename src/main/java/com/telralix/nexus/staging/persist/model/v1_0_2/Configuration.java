/*
 * Holds a staging configuration: an auto-staging flag that defaults to true, a list of CProfile
 * objects, a list of profile id strings, a version string and a model encoding. Both lists are
 * created empty on first access through their getters, so the add and remove methods never work on
 * a null list.
 */
package com.telralix.nexus.staging.persist.model.v1_0_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{

    /**
     * Whether "auto" staging is enabled.
     */
    private boolean autoStagingEnabled = true;

    /**
     * Null until getProfiles or setProfiles is called; after setProfiles(null), the next
     * getProfiles call creates a new empty list.
     */
    private List<CProfile> profiles;

    /**
     * Nothing here checks that these ids are unique or that they match entries in profiles.
     */
    private List<String> profileOrder;

    /**
     * Not set from MODEL_VERSION, so it stays null until setVersion is called.
     */
    private String version;

    /**
     * Field modelEncoding.
     */
    private String modelEncoding = "UTF-8";

    /**
     * Use getVersion/setVersion methods instead!
     */
    public static final String MODEL_VERSION = "1.0.2";

    public void addProfile( CProfile cProfile )
    {
        getProfiles().add( cProfile );
    }

    public void addProfileOrder( String profileId )
    {
        // An ArrayList accepts repeats, so adding an id twice stores it twice.
        getProfileOrder().add( profileId );
    }

    /**
     * Get Field modelEncoding.
     * 
     * @return String
     */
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

    public String getVersion()
    {
        return this.version;
    }

    /**
     * Get whether "auto" staging is enabled.
     * 
     * @return boolean
     */
    public boolean isAutoStagingEnabled()
    {
        return this.autoStagingEnabled;
    }

    public void removeProfile( CProfile cProfile )
    {
        // Matches by CProfile's equals; a profile not in the list leaves it unchanged.
        getProfiles().remove( cProfile );
    }

    public void removeProfileOrder( String profileId )
    {
        // List.remove(Object) deletes only the first match, so the order [a, b, a] becomes [b, a]
        // after removing a.
        getProfileOrder().remove( profileId );
    }

    /**
     * Set whether "auto" staging is enabled.
     * 
     * @param autoStagingEnabled
     * 
     */
    public void setAutoStagingEnabled( boolean autoStagingEnabled )
    {
        this.autoStagingEnabled = autoStagingEnabled;
    }

    /**
     * Set Field modelEncoding.
     * 
     * @param modelEncoding
     */
    public void setModelEncoding( String modelEncoding )
    {
        this.modelEncoding = modelEncoding;
    }

    public void setProfileOrder( List<String> profileOrder )
    {
        // Keeps the caller's list itself, so later changes the caller makes to that list show
        // here.
        this.profileOrder = profileOrder;
    }

    public void setProfiles( List<CProfile> profiles )
    {
        this.profiles = profiles;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

}
