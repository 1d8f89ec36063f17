package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CRepositoryActivity
    implements Serializable, Cloneable
{
    private String repositoryId;

    private List<CActivity> activities;

    public void addActivity( CActivity cActivity )
    {
        getActivities().add( cActivity );
    }

    public CRepositoryActivity clone()
    {
        try
        {
            CRepositoryActivity copy = (CRepositoryActivity) super.clone();

            if ( this.activities != null )
            {
                copy.activities = new ArrayList<CActivity>();
                for ( CActivity item : this.activities )
                {
                    copy.activities.add( item.clone() );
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

    public List<CActivity> getActivities()
    {
        if ( this.activities == null )
        {
            this.activities = new ArrayList<CActivity>();
        }

        return this.activities;
    }

    public String getRepositoryId()
    {
        return this.repositoryId;
    }

    public void removeActivity( CActivity cActivity )
    {
        getActivities().remove( cActivity );
    }

    public void setActivities( List<CActivity> activities )
    {
        this.activities = activities;
    }

    public void setRepositoryId( String repositoryId )
    {
        this.repositoryId = repositoryId;
    }
}
