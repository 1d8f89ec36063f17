package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CStagingRuleSet
    implements Serializable, Cloneable
{
    private String id;

    private String name;

    private String description;

    private List<CStagingRule> rules;

    public void addRule( CStagingRule cStagingRule )
    {
        getRules().add( cStagingRule );
    }

    public CStagingRuleSet clone()
    {
        try
        {
            CStagingRuleSet copy = (CStagingRuleSet) super.clone();

            if ( this.rules != null )
            {
                copy.rules = new ArrayList<CStagingRule>();
                for ( CStagingRule item : this.rules )
                {
                    copy.rules.add( item.clone() );
                }
            }

            return copy;
        }
        catch ( Exception ex )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( ex );
        }
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public List<CStagingRule> getRules()
    {
        if ( this.rules == null )
        {
            this.rules = new ArrayList<CStagingRule>();
        }

        return this.rules;
    }

    public void removeRule( CStagingRule cStagingRule )
    {
        getRules().remove( cStagingRule );
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setRules( List<CStagingRule> rules )
    {
        this.rules = rules;
    }
}
