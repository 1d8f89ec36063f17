package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;

public class CUser
    implements Serializable, Cloneable
{
    private String id;

    private String ip;

    public CUser clone()
    {
        try
        {
            CUser copy = (CUser) super.clone();

            return copy;
        }
        catch ( Exception ex )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( ex );
        }
    }

    public String getId()
    {
        return this.id;
    }

    public String getIp()
    {
        return this.ip;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public void setIp( String ip )
    {
        this.ip = ip;
    }
}
