package com.telralix.nexus.staging.persist.model.v1_0_6;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CStageRepository
    implements Serializable, Cloneable
{
    private String id;

    private List<CCondition> conditions;

    private String description;

    private String parentId;

    private long created = 0L;

    private long closed = 0L;

    private String name;

    public void addCondition( CCondition cCondition )
    {
        getConditions().add( cCondition );
    }

    public CStageRepository clone()
    {
        try
        {
            CStageRepository copy = (CStageRepository) super.clone();

            if ( this.conditions != null )
            {
                copy.conditions = new ArrayList<CCondition>();
                for ( CCondition item : this.conditions )
                {
                    copy.conditions.add( item.clone() );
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

    public long getClosed()
    {
        return this.closed;
    }

    public List<CCondition> getConditions()
    {
        if ( this.conditions == null )
        {
            this.conditions = new ArrayList<CCondition>();
        }

        return this.conditions;
    }

    public long getCreated()
    {
        return this.created;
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

    public String getParentId()
    {
        return this.parentId;
    }

    public void removeCondition( CCondition cCondition )
    {
        getConditions().remove( cCondition );
    }

    public void setClosed( long closed )
    {
        this.closed = closed;
    }

    public void setConditions( List<CCondition> conditions )
    {
        this.conditions = conditions;
    }

    public void setCreated( long created )
    {
        this.created = created;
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

    public void setParentId( String parentId )
    {
        this.parentId = parentId;
    }
}
