package com.telralix.nexus.staging;

/**
 * Base exception that indicates problems with profile selection.
 * 
 */
public abstract class ProfileSelectionException
    extends Exception
{
    private static final long serialVersionUID = 866626197834349765L;

    public ProfileSelectionException( String message )
    {
        super( message );
    }

    public ProfileSelectionException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
