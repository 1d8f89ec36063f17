package com.telralix.nexus.staging.persist.model.v1_0_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class Configuration.
 */
public class Configuration
    implements org.sonatype.configuration.Configuration, Serializable
{
    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method addProfile
     * 
     * 
     * @param profile
     */
    public void addProfile(CProfile profile)
    {
        getProfiles().add( profile );
    } //-- void addProfile(CProfile)

    /**
     * Method addProfileOrder
     * 
     * 
     * @param profileOrder
     */
    public void addProfileOrder(String profileOrder)
    {
        getProfileOrder().add( profileOrder );
    } //-- void addProfileOrder(String)

    /**
     * Get field modelEncoding
     * 
     * 
     * @return String
     */
    public String getModelEncoding()
    {
        return this.modelEncoding;
    } //-- String getModelEncoding()

    /**
     * Method getProfileOrder
     * 
     * 
     * @return List
     */
    public List<String> getProfileOrder()
    {
        if ( this.profileOrder == null )
        {
            this.profileOrder = new ArrayList<String>();
        }

        return this.profileOrder;
    } //-- List getProfileOrder()

    /**
     * Method getProfiles
     * 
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
    } //-- List getProfiles()

    /**
     * Get field version
     * 
     * 
     * @return String
     */
    public String getVersion()
    {
        return this.version;
    } //-- String getVersion()

    /**
     * Get field autoStagingEnabled
     * 
     * 
     * @return boolean
     */
    public boolean isAutoStagingEnabled()
    {
        return this.autoStagingEnabled;
    } //-- boolean isAutoStagingEnabled()

    /**
     * Method removeProfile
     * 
     * 
     * @param profile
     */
    public void removeProfile(CProfile profile)
    {
        getProfiles().remove( profile );
    } //-- void removeProfile(CProfile)

    /**
     * Method removeProfileOrder
     * 
     * 
     * @param profileOrder
     */
    public void removeProfileOrder(String profileOrder)
    {
        getProfileOrder().remove( profileOrder );
    } //-- void removeProfileOrder(String)

    /**
     * Set field autoStagingEnabled
     * 
     * @param autoStagingEnabled
     */
    public void setAutoStagingEnabled(boolean autoStagingEnabled)
    {
        this.autoStagingEnabled = autoStagingEnabled;
    } //-- void setAutoStagingEnabled(boolean)

    /**
     * Set field modelEncoding
     * 
     * 
     * @param modelEncoding modelEncoding
     */
    public void setModelEncoding(String modelEncoding)
    {
        this.modelEncoding = modelEncoding;
    } //-- void setModelEncoding(String)

    /**
     * Method setProfileOrder
     * 
     * 
     * @param profileOrder
     */
    public void setProfileOrder(List<String> profileOrder)
    {
        this.profileOrder = profileOrder;
    } //-- void setProfileOrder(List)

    /**
     * Method setProfiles
     * 
     * 
     * @param profiles
     */
    public void setProfiles(List<CProfile> profiles)
    {
        this.profiles = profiles;
    } //-- void setProfiles(List)

    /**
     * Set field version
     * 
     * 
     * @param version version
     */
    public void setVersion(String version)
    {
        this.version = version;
    } //-- void setVersion(String)


    public static final String MODEL_VERSION = "1.0.0";

    // ----------------------------------------------------------------------
    // Persistent field of Configuration
    // ----------------------------------------------------------------------

    /** Field version */
    private String version;

    /** Field autoStagingEnabled */
    private boolean autoStagingEnabled = true;

    /** Field profiles */
    private List<CProfile> profiles;

    /** Field profileOrder */
    private List<String> profileOrder;

    /** Field modelEncoding */
    private String modelEncoding = "UTF-8";
}
