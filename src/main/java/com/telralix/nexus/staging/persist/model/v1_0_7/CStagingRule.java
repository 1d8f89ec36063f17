/*
 * Holds one staging rule as a serializable bean: a name, a type, an enabled flag that starts as
 * false, and a list of CRuleProperty entries. The property list is created empty on first access
 * through its getter, which addProperty and removeProperty both use, and clone gives the copy its
 * own list of cloned properties.
 */
package com.telralix.nexus.staging.persist.model.v1_0_7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CStagingRule
    implements Serializable, Cloneable
{
    private String name;

    private String type;

    private boolean enabled = false;

    private List<CRuleProperty> properties;

    public void addProperty( CRuleProperty property )
    {
        this.getProperties().add( property );
    }

    /**
     * Name, type and enabled come across through Object.clone, while each property is cloned into
     * a new list; a null property entry or any other failure ends in an
     * UnsupportedOperationException with the cause attached.
     */
    public CStagingRule clone()
    {
        CStagingRule result;

        try
        {
            result = (CStagingRule) super.clone();

            if ( this.properties != null )
            {
                result.properties = new ArrayList<CRuleProperty>();

                for ( CRuleProperty item : this.properties )
                {
                    result.properties.add( item.clone() );
                }
            }

            return result;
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
        return this.type;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void removeProperty( CRuleProperty property )
    {
        this.getProperties().remove( property );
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
     * Stores the given list itself, so the caller and the rule share it; null makes the getter
     * build a new empty list on next access.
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
