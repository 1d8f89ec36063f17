package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event in the activity log of a repository.
 * 
 */
public class CActivityEvent
    implements Serializable, Cloneable
{
    /**
     * The time at which the event was fired.
     */
    private Date timestamp;

    /**
     * The name of the event.
     */
    private String name;

    /**
     * The severity of the event.
     */
    private int severity = 0;

    /**
     * The properties (attributes) associated with the event.
     */
    private List<CProperty> properties;

    public CActivityEvent()
    {
    }

    /**
     * Add a property (attribute) to the event.
     * 
     * @param property
     */
    public void addProperty( CProperty property )
    {
        getProperties().add( property );
    }

    /**
     * Clones the event, copying the timestamp and cloning each property.
     * 
     * @return
     */
    @Override
    public CActivityEvent clone()
    {
        try
        {
            CActivityEvent clone = (CActivityEvent) super.clone();

            if ( timestamp != null )
            {
                clone.timestamp = (Date) timestamp.clone();
            }

            if ( properties != null )
            {
                clone.properties = new ArrayList<CProperty>();

                for ( CProperty newprop : properties )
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
     * The name of the event.
     * 
     * @return
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * The properties (attributes) associated with the event. Created empty on first access.
     * 
     * @return
     */
    public List<CProperty> getProperties()
    {
        if ( this.properties == null )
        {
            this.properties = new ArrayList<CProperty>();
        }
        return this.properties;
    }

    /**
     * The severity of the event.
     * 
     * @return
     */
    public int getSeverity()
    {
        return this.severity;
    }

    /**
     * The time at which the event was fired.
     * 
     * @return
     */
    public Date getTimestamp()
    {
        return this.timestamp;
    }

    public void removeProperty( CProperty property )
    {
        getProperties().remove( property );
    }

    /**
     * The name of the event.
     * 
     * @param name
     */
    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * The properties (attributes) associated with the event.
     * 
     * @param properties
     */
    public void setProperties( List<CProperty> properties )
    {
        this.properties = properties;
    }

    /**
     * The severity of the event.
     * 
     * @param severity
     */
    public void setSeverity( int severity )
    {
        this.severity = severity;
    }

    /**
     * The time at which the event was fired.
     * 
     * @param timestamp
     */
    public void setTimestamp( Date timestamp )
    {
        this.timestamp = timestamp;
    }

}
