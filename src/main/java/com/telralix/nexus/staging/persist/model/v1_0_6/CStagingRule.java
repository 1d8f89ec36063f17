/*
 * Holds one staging rule as a serializable bean: a name, a type, an enabled flag and a list of
 * CRuleProperty entries. The list is created lazily by getProperties, and addProperty and
 * removeProperty both go through it, so the getter never returns null. clone builds a new list of
 * cloned entries, so edits to the copy's properties leave the original untouched.
 */
package com.telralix.nexus.staging.persist.model.v1_0_6;

import java.io.Serializable;
import java.util.List;

public class CStagingRule implements Serializable, Cloneable
{

    private String name;

    private String type;

    /**
     * Off by default; a new rule stays disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    private List<CRuleProperty> properties;

    public void addProperty( CRuleProperty _property )
    {
        getProperties().add( _property );
    }

    /**
     * Creates a copy of this rule with a deep copy of its properties.
     *
     * @return CStagingRule
     */
    public CStagingRule clone()
    {
        try
        {
            CStagingRule copy = (CStagingRule) super.clone();
            // A null list stays null in the copy, and the copy's getProperties then creates a
            // fresh one.
            if ( this.properties != null )
            {
                copy.properties = new java.util.ArrayList();
                for ( CRuleProperty item : this.properties )
                {
                    copy.properties.add( item.clone() );
                }
            }

            return copy;
        }
        catch ( Exception ex )
        {
            // Any failure, including one from an entry's clone such as a null element, is rethrown
            // unchecked with the cause kept.
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName() + " does not support clone()" ).initCause( ex );
        }
    }

    public String getName()
    {
        return this.name;
    }

    public java.util.List<CRuleProperty> getProperties()
    {
        if ( this.properties == null )
        {
            this.properties = new java.util.ArrayList<CRuleProperty>();
        }

        return this.properties;
    }

    public String getType()
    {
        return this.type;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void removeProperty( CRuleProperty _property )
    {
        getProperties().remove( _property );
    }

    // setters ----------------------------------------------------------------

    public void setEnabled( boolean _enabled )
    {
        this.enabled = _enabled;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setProperties( java.util.List<CRuleProperty> properties )
    {
        this.properties = properties;
    }

    public void setType( String type )
    {
        this.type = type;
    }

}
