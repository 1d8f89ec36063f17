package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;

public class CProperty
    implements Serializable, Cloneable
{
    private String name;

    private String value;

    public CProperty clone()
    {
        try
        {
            CProperty copy = (CProperty) super.clone();

            return copy;
        }
        catch ( Exception ex )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( ex );
        }
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setValue( String value )
    {
        this.value = value;
    }
}
