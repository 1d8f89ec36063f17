/*
 * Holds one staging profile of the 1_0_2 model: scalar settings such as id, name, template and
 * repository target, plus lists of target groups, notify roles, conditions and three groups of
 * stage repositories. Every list getter creates an empty ArrayList on first use, and the add and
 * remove helpers go through those getters, so they never see a null list. Setters store whatever
 * list they are given, null included. equals, hashCode and toString look at the id alone. clone
 * returns a copy whose lists are new, with conditions and repositories cloned element by element.
 */
package com.telralix.nexus.staging.persist.model.v1_0_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CProfile
    implements Serializable, Cloneable
{

    private String id;

    private String name;

    private String templateId;

    private String templateName;

    private String repositoryTargetId;

    private String repositoryTemplateId;

    private String repositoryType;

    /**
     * Null until first read through getTargetGroups or set; the same lazy rule holds for every
     * list field below.
     */
    private List<String> targetGroups;

    private List<String> finishNotifyRoles;

    private List<String> promotionNotifyRoles;

    private List<CCondition> conditions;

    private List<CStageRepository> stagingRepositories;

    private List<CStageRepository> stagedRepositories;

    private List<CStageRepository> groupedRepositories;

    /**
     * Goes through the getter so a still-null list is created first; each add and remove method
     * below works the same way.
     */
    public void addCondition( CCondition cCondition )
    {
        getConditions().add( cCondition );
    }

    public void addFinishNotifyRole( String role )
    {
        getFinishNotifyRoles().add( role );
    }

    public void addGroupedRepository( CStageRepository cStageRepository )
    {
        getGroupedRepositories().add( cStageRepository );
    }

    public void addPromotionNotifyRole( String role )
    {
        getPromotionNotifyRoles().add( role );
    }

    public void addStagedRepository( CStageRepository cStageRepository )
    {
        getStagedRepositories().add( cStageRepository );
    }

    public void addStagingRepository( CStageRepository cStageRepository )
    {
        getStagingRepositories().add( cStageRepository );
    }

    public void addTargetGroup( String targetGroup )
    {
        getTargetGroups().add( targetGroup );
    }

    @SuppressWarnings( "unchecked" )
    public CProfile clone()
    {
        try
        {
            // super.clone copies every field by reference, so the blocks below replace each
            // non-null list with a new one; a list still null stays null in the copy and is
            // created later by its getter.
            CProfile copy = (CProfile) super.clone();

            // String lists are copied into new ArrayLists holding the same String elements.
            if ( this.targetGroups != null )
            {
                copy.targetGroups = new ArrayList<String>();

                copy.targetGroups.addAll( this.targetGroups );
            }

            if ( this.finishNotifyRoles != null )
            {
                copy.finishNotifyRoles = new ArrayList<String>();

                copy.finishNotifyRoles.addAll( this.finishNotifyRoles );
            }

            if ( this.promotionNotifyRoles != null )
            {
                copy.promotionNotifyRoles = new ArrayList<String>();

                copy.promotionNotifyRoles.addAll( this.promotionNotifyRoles );
            }

            // Conditions are cloned one by one rather than shared; a null element makes
            // item.clone() throw NullPointerException, which the catch below rewraps.
            if ( this.conditions != null )
            {
                copy.conditions = new ArrayList<CCondition>();

                for ( CCondition item : this.conditions )
                {
                    copy.conditions.add( item.clone() );
                }
            }

            // The three repository lists follow the same per-element cloning, each into its own
            // new list.
            if ( this.stagingRepositories != null )
            {
                copy.stagingRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : this.stagingRepositories )
                {
                    copy.stagingRepositories.add( item.clone() );
                }
            }

            if ( this.stagedRepositories != null )
            {
                copy.stagedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : this.stagedRepositories )
                {
                    copy.stagedRepositories.add( item.clone() );
                }
            }

            if ( this.groupedRepositories != null )
            {
                copy.groupedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : this.groupedRepositories )
                {
                    copy.groupedRepositories.add( item.clone() );
                }
            }

            return copy;
        }
        catch ( Exception ex )
        {
            // Any exception, including CloneNotSupportedException from super.clone, is rethrown as
            // UnsupportedOperationException with the original as its cause; the cast is needed
            // because initCause returns Throwable.
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                                                                        + " does not support clone()" ).initCause( ex );
        }
    }

    /**
     * Two profiles are equal when their ids are equal or both null, whatever their other fields
     * hold; two profiles with id "p1" but different names are equal, and instanceof rejects null.
     */
    public boolean equals( Object other )
    {
        if ( this == other )
        {
            return true;
        }

        if ( !( other instanceof CProfile ) )
        {
            return false;
        }

        CProfile that = (CProfile) other;

        boolean result = true;

        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );
        return result;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this profile.
     */
    public List<CCondition> getConditions()
    {
        if ( this.conditions == null )
        {
            this.conditions = new ArrayList<CCondition>();
        }

        return this.conditions;
    }

    public List<String> getFinishNotifyRoles()
    {
        if ( this.finishNotifyRoles == null )
        {
            this.finishNotifyRoles = new ArrayList<String>();
        }

        return this.finishNotifyRoles;
    }

    public List<CStageRepository> getGroupedRepositories()
    {
        if ( this.groupedRepositories == null )
        {
            this.groupedRepositories = new ArrayList<CStageRepository>();
        }

        return this.groupedRepositories;
    }

    public String getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public List<String> getPromotionNotifyRoles()
    {
        if ( this.promotionNotifyRoles == null )
        {
            this.promotionNotifyRoles = new ArrayList<String>();
        }

        return this.promotionNotifyRoles;
    }

    public String getRepositoryTargetId()
    {
        return this.repositoryTargetId;
    }

    public String getRepositoryTemplateId()
    {
        return this.repositoryTemplateId;
    }

    public String getRepositoryType()
    {
        return this.repositoryType;
    }

    public List<CStageRepository> getStagedRepositories()
    {
        if ( this.stagedRepositories == null )
        {
            this.stagedRepositories = new ArrayList<CStageRepository>();
        }

        return this.stagedRepositories;
    }

    public List<CStageRepository> getStagingRepositories()
    {
        if ( this.stagingRepositories == null )
        {
            this.stagingRepositories = new ArrayList<CStageRepository>();
        }

        return this.stagingRepositories;
    }

    public List<String> getTargetGroups()
    {
        if ( this.targetGroups == null )
        {
            this.targetGroups = new ArrayList<String>();
        }

        return this.targetGroups;
    }

    public String getTemplateId()
    {
        return this.templateId;
    }

    public String getTemplateName()
    {
        return this.templateName;
    }

    /**
     * Uses only id, matching equals; for id "a" the result is 37 * 17 + 97 = 726, and a null id
     * gives 629.
     */
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + ( id != null ? id.hashCode() : 0 );
        return result;
    }

    /**
     * Removal uses CCondition's equals and drops only the first match; an element that is not in
     * the list leaves it unchanged.
     */
    public void removeCondition( CCondition cCondition )
    {
        getConditions().remove( cCondition );
    }

    public void removeFinishNotifyRole( String role )
    {
        getFinishNotifyRoles().remove( role );
    }

    public void removeGroupedRepository( CStageRepository cStageRepository )
    {
        getGroupedRepositories().remove( cStageRepository );
    }

    public void removePromotionNotifyRole( String role )
    {
        getPromotionNotifyRoles().remove( role );
    }

    public void removeStagedRepository( CStageRepository cStageRepository )
    {
        getStagedRepositories().remove( cStageRepository );
    }

    public void removeStagingRepository( CStageRepository cStageRepository )
    {
        getStagingRepositories().remove( cStageRepository );
    }

    /**
     * Removes only the first equal string, so a group added twice needs two calls to disappear.
     */
    public void removeTargetGroup( String targetGroup )
    {
        getTargetGroups().remove( targetGroup );
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show here; passing
     * null clears the field, and the next getConditions call replaces it with an empty list.
     */
    public void setConditions( List<CCondition> conditions )
    {
        this.conditions = conditions;
    }

    public void setFinishNotifyRoles( List<String> finishNotifyRoles )
    {
        this.finishNotifyRoles = finishNotifyRoles;
    }

    public void setGroupedRepositories( List<CStageRepository> groupedRepositories )
    {
        this.groupedRepositories = groupedRepositories;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setPromotionNotifyRoles( List<String> promotionNotifyRoles )
    {
        this.promotionNotifyRoles = promotionNotifyRoles;
    }

    public void setRepositoryTargetId( String repositoryTargetId )
    {
        this.repositoryTargetId = repositoryTargetId;
    }

    public void setRepositoryTemplateId( String repositoryTemplateId )
    {
        this.repositoryTemplateId = repositoryTemplateId;
    }

    public void setRepositoryType( String repositoryType )
    {
        this.repositoryType = repositoryType;
    }

    public void setStagedRepositories( List<CStageRepository> stagedRepositories )
    {
        this.stagedRepositories = stagedRepositories;
    }

    public void setStagingRepositories( List<CStageRepository> stagingRepositories )
    {
        this.stagingRepositories = stagingRepositories;
    }

    public void setTargetGroups( List<String> targetGroups )
    {
        this.targetGroups = targetGroups;
    }

    public void setTemplateId( String templateId )
    {
        this.templateId = templateId;
    }

    public void setTemplateName( String templateName )
    {
        this.templateName = templateName;
    }

    /**
     * Shows only the id, as in id = 'p1'; a null id prints as id = 'null'.
     */
    public String toString()
    {
        StringBuilder buf = new StringBuilder( 128 );
        buf.append( "id = '" );
        buf.append( getId() );
        buf.append( "'" );
        return buf.toString();
    }

}
