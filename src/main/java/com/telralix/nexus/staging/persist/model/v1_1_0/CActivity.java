package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CActivity
    implements Serializable, Cloneable
{
    private String name;

    private Date started;

    private Date stopped;

    private CUser startedBy;

    private List<CActivityEvent> events;

    public void addEvent( CActivityEvent cActivityEvent )
    {
        getEvents().add( cActivityEvent );
    }

    public CActivity clone()
    {
        try
        {
            CActivity copy = (CActivity) super.clone();

            if ( this.started != null )
            {
                copy.started = (Date) this.started.clone();
            }

            if ( this.stopped != null )
            {
                copy.stopped = (Date) this.stopped.clone();
            }

            if ( this.startedBy != null )
            {
                copy.startedBy = (CUser) this.startedBy.clone();
            }

            if ( this.events != null )
            {
                copy.events = new ArrayList<CActivityEvent>();
                for ( CActivityEvent item : this.events )
                {
                    copy.events.add( item.clone() );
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

    public List<CActivityEvent> getEvents()
    {
        if ( this.events == null )
        {
            this.events = new ArrayList<CActivityEvent>();
        }

        return this.events;
    }

    public String getName()
    {
        return this.name;
    }

    public Date getStarted()
    {
        return this.started;
    }

    public CUser getStartedBy()
    {
        return this.startedBy;
    }

    public Date getStopped()
    {
        return this.stopped;
    }

    public void removeEvent( CActivityEvent cActivityEvent )
    {
        getEvents().remove( cActivityEvent );
    }

    public void setEvents( List<CActivityEvent> events )
    {
        this.events = events;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setStarted( Date started )
    {
        this.started = started;
    }

    public void setStartedBy( CUser startedBy )
    {
        this.startedBy = startedBy;
    }

    public void setStopped( Date stopped )
    {
        this.stopped = stopped;
    }
}
