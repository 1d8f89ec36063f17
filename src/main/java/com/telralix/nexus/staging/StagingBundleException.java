package com.telralix.nexus.staging;

public class StagingBundleException
    extends Exception
{
    private static final long serialVersionUID = -6275177294104848934L;

    public StagingBundleException( String message )
    {
        super( message );
    }

    public StagingBundleException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public StagingBundleException( Throwable cause )
    {
        super( cause );
    }
}
