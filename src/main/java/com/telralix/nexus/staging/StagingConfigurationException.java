package com.telralix.nexus.staging;

/**
 * Configuration exception meaning, that there is inconsistency between the plugin configuration and Nexus
 * configuration.
 * 
 */
public class StagingConfigurationException
    extends Exception
{
    private static final long serialVersionUID = 3373520565892933663L;

    public StagingConfigurationException( String message )
    {
        super( message );
    }

    public StagingConfigurationException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public StagingConfigurationException( Throwable cause )
    {
        super( cause );
    }
}
