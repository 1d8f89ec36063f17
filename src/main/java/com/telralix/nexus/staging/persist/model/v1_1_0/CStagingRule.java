package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A staging rule
 * 
 */
public class CStagingRule
    implements Serializable, Cloneable
{
    /**
     * The human friendly name of the rule.
     */
    private String name;

    /**
     * The operation that the rule should perform.
     */
    private String type;

    /**
     * True if the rule is enabled.
     */
    private boolean enabled = false;

    /**
     * The properties of the rule.
     */
    private List<CRuleProperty> properties;

    public CStagingRule()
    {
    }

    /**
     * Add a property to the rule.
     * 
     * @param property
     */
    public void addProperty( CRuleProperty property )
    {
        getProperties().add( property );
    }

    /**
     * Clones the rule, cloning each property.
     * 
     * @return
     */
    @Override
    public CStagingRule clone()
    {
        try
        {
            CStagingRule clone = (CStagingRule) super.clone();

            if ( properties != null )
            {
                clone.properties = new ArrayList<CRuleProperty>();

                for ( CRuleProperty newprop : properties )
                {
                    clone.properties.add( newprop.clone() );
                }
            }

            return clone;
        }
        catch ( Exception ex )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( ex );
        }
    }

    /**
     * The human friendly name of the rule.
     * 
     * @return
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * The properties of the rule.
     * 
     * @return
     */
    public List<CRuleProperty> getProperties()
    {
        if ( this.properties == null )
        {
            this.properties = new ArrayList<CRuleProperty>();
        }
        return this.properties;
    }

    /**
     * The operation that the rule should perform.
     * 
     * @return
     */
    public String getType()
    {
        return this.type;
    }

    /**
     * True if the rule is enabled.
     * 
     * @return
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void removeProperty( CRuleProperty property )
    {
        getProperties().remove( property );
    }

    /**
     * True if the rule is enabled.
     * 
     * @param enabled
     */
    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    /**
     * The human friendly name of the rule.
     * 
     * @param name
     */
    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * The properties of the rule.
     * 
     * @param properties
     */
    public void setProperties( List<CRuleProperty> properties )
    {
        this.properties = properties;
    }

    /**
     * The operation that the rule should perform.
     * 
     * @param type
     */
    public void setType( String type )
    {
        this.type = type;
    }

}
