/*
 * Root settings object for the staging model: a version string, an auto-staging flag, a lazily
 * created list of CProfile objects, a separate list of strings held as profileOrder, and the
 * character encoding the XML writer declares and uses. Like CProfile, its list getters create an
 * empty list on first access and return the live list, which the add and remove helpers change in
 * place.
 */
package com.telralix.nexus.staging.persist.model.v1_0_1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of the staging plugin.
 *
 */
public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{

    private String version;

    /**
     * Defaults to true, so a new configuration has auto-staging on until it is explicitly turned
     * off.
     */
    private boolean autoStagingEnabled = true;

    private List<CProfile> profiles;

    private List<String> profileOrder;

    /**
     * Read by the XML writer as the encoding named in the document declaration and, for stream
     * output, the encoding of the bytes.
     */
    private String modelEncoding = "UTF-8";

    /**
     * Fixed to this package's model version; the version field is separate and starts null.
     */
    public static final String MODEL_VERSION = "1.0.1";

    public void addProfile(
        com.telralix.nexus.staging.persist.model.v1_0_1.CProfile cProfile )
    {
        getProfiles().add( cProfile );
    }

    public void addProfileOrder( String profileOrder )
    {
        getProfileOrder().add( profileOrder );
    }


    /**
     * Get the value of modelEncoding.
     *
     * @return the encoding of this model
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

    /** @return String */
    public String getVersion()
    {
        return this.version;
    }

    /** @return boolean */
    public boolean isAutoStagingEnabled()
    {
        return this.autoStagingEnabled;
    }

    /**
     * Matching goes through CProfile.equals, so this removes the first profile with the same id
     * even when its other fields differ from the argument's.
     */
    public void removeProfile(
        com.telralix.nexus.staging.persist.model.v1_0_1.CProfile cProfile )
    {
        getProfiles().remove( cProfile );
    }

    public void removeProfileOrder( String profileOrder )
    {
        getProfileOrder().remove( profileOrder );
    }

    public void setAutoStagingEnabled( boolean autoStagingEnabled )
    {
        this.autoStagingEnabled = autoStagingEnabled;
    }

    /**
     * Set the value of modelEncoding.
     *
     * @param modelEncoding The encoding of this model.
     */
    public void setModelEncoding( String modelEncoding )
    {
        this.modelEncoding = modelEncoding;
    }

    /**
     * Keeps the caller's list reference; passing null makes the next getProfileOrder call create a
     * new empty list.
     */
    public void setProfileOrder( List<String> profileOrder )
    {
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
