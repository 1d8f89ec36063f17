package com.telralix.nexus.staging;

/**
 * No profile matched exception.
 * 
 */
public class ProfileMatchNotFoundException
    extends ProfileSelectionException
{
    private static final long serialVersionUID = 7985927872167122002L;

    public ProfileMatchNotFoundException( String message )
    {
        super( message );
    }

    public ProfileMatchNotFoundException( String message, Throwable cause )
    {
        super( message, cause );
    }

}
