package com.telralix.nexus.staging.persist.model.v1_0_7;

import java.io.Serializable;

public class CRuleProperty
    implements Serializable, Cloneable
{
    private String key;

    private String value;

    public CRuleProperty clone()
    {
        try
        {
            CRuleProperty copy = (CRuleProperty) super.clone();

            return copy;
        }
        catch ( Exception ex )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( ex );
        }
    }

    public String getKey()
    {
        return this.key;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setKey( String key )
    {
        this.key = key;
    }

    public void setValue( String value )
    {
        this.value = value;
    }
}
