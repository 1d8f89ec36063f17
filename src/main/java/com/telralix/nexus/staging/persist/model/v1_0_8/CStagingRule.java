/*
 * Describes one staging rule: its name, type, an enabled flag and a list of rule properties. The
 * properties list is created lazily by its getter, and clone() gives the copy its own list holding
 * clones of each property.
 */
package com.telralix.nexus.staging.persist.model.v1_0_8;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CStagingRule
    implements Serializable, Cloneable
{
    private String name;

    private String type;

    /**
     * A new rule starts disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    private List<CRuleProperty> properties;

    public void addProperty( CRuleProperty ruleProperty )
    {
        getProperties().add( ruleProperty );
    }

    /**
     * Object.clone shares the properties list, so it is rebuilt here with each element cloned. A
     * null list stays null, and any failure is rethrown as UnsupportedOperationException with its
     * cause.
     */
    public CStagingRule clone()
    {
        try
        {
            CStagingRule result = (CStagingRule) super.clone();

            if ( properties != null )
            {
                result.properties = new ArrayList<CRuleProperty>();

                for ( CRuleProperty element : properties )
                {
                    result.properties.add( element.clone() );
                }
            }

            return result;
        }
        catch ( Exception e )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( e );
        }
    }

    public String getName()
    {
        return name;
    }

    public List<CRuleProperty> getProperties()
    {
        if ( this.properties == null )
        {
            this.properties = new ArrayList<CRuleProperty>();
        }

        return this.properties;
    }

    public String getType()
    {
        return type;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void removeProperty( CRuleProperty ruleProperty )
    {
        getProperties().remove( ruleProperty );
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * Stores the caller's list by reference. Passing null lets getProperties() start a new empty
     * list.
     */
    public void setProperties( List<CRuleProperty> properties )
    {
        this.properties = properties;
    }

    public void setType( String type )
    {
        this.type = type;
    }
}
