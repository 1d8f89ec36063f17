/*
 * Mutable, serializable record for one staging profile: an id, name and template and repository
 * settings, a list of conditions, three separate lists of stage repositories and a list of
 * target-group strings. Every list field starts null and is created on first access through its
 * getter, so the add and remove helpers work on a fresh profile without setup. Identity rests on
 * the id alone: equals, hashCode and toString all read only that field. clone makes a copy whose
 * lists are independent of the original's, so editing the copy's lists never changes the source
 * profile.
 */
package com.telralix.nexus.staging.persist.model.v1_0_1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CProfile
    implements Serializable, Cloneable
{

    /**
     * The only field that equals, hashCode and toString look at; every other field is ignored when
     * profiles are compared.
     */
    private String id;

    /**
     * Each list field may stay null until its getter runs; the getter then stores a new empty
     * ArrayList and returns that same live list, which callers and the add and remove helpers
     * modify in place.
     */
    private List<CCondition> conditions;

    private List<CStageRepository> stagingRepositories;

    private List<CStageRepository> stagedRepositories;

    private List<CStageRepository> groupedRepositories;

    private String name;

    private String templateId;

    private String templateName;

    private String repositoryTargetId;

    private String repositoryTemplateId;

    private String repositoryType;

    private List<String> targetGroups;

    /**
     * Goes through getConditions rather than the field, so adding to a profile whose list is still
     * null first creates the list instead of failing.
     */
    public void addCondition( com.telralix.nexus.staging.persist.model.v1_0_1.CCondition cCondition )
    {
        getConditions().add( cCondition );
    }

    public void addGroupedRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository )
    {
        getGroupedRepositories().add( cStageRepository );
    }

    public void addStagedRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository )
    {
        getStagedRepositories().add( cStageRepository );
    }

    public void addStagingRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository )
    {
        getStagingRepositories().add( cStageRepository );
    }

    public void addTargetGroup( String targetGroup )
    {
        getTargetGroups().add( targetGroup );
    }

    /**
     * Object.clone copies every scalar field and each list reference, so each non-null list is
     * then replaced with a new list on the copy. Null lists stay null on the copy, and its getter
     * later creates a separate list, so no list is ever shared between the two objects.
     */
    public CProfile clone()
    {
        try
        {
            CProfile copy = (CProfile) super.clone();

            // Strings are immutable, so copying the references into a new list is enough to keep
            // the copy's target groups apart from the original's.
            if ( targetGroups != null )
            {
                copy.targetGroups = new ArrayList<String>();
                copy.targetGroups.addAll( targetGroups );
            }

            if ( conditions != null )
            {
                copy.conditions = new ArrayList<CCondition>();

                // Each condition is cloned as well as the list, so changing a condition on the
                // copy does not touch the original; a null element makes item.clone() throw a
                // NullPointerException, which the catch below wraps.
                for ( CCondition item : conditions )
                {
                    copy.conditions.add( item.clone() );
                }
            }

            if ( stagingRepositories != null )
            {
                copy.stagingRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : stagingRepositories )
                {
                    copy.stagingRepositories.add( item.clone() );
                }
            }

            if ( stagedRepositories != null )
            {
                copy.stagedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : stagedRepositories )
                {
                    copy.stagedRepositories.add( item.clone() );
                }
            }

            if ( groupedRepositories != null )
            {
                copy.groupedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : groupedRepositories )
                {
                    copy.groupedRepositories.add( item.clone() );
                }
            }

            return copy;
        }
        catch ( Exception ex )
        {
            // Catches every Exception, not only CloneNotSupportedException, so a failure in any
            // element's clone also surfaces as an UnsupportedOperationException with the real
            // exception as its cause.
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName() + " does not support clone()" ).initCause( ex );
        }
    }

    /**
     * Equality is by id alone: two profiles with the same id but different names, lists or
     * templates are equal, and two profiles whose ids are both null are also equal.
     */
    public boolean equals( Object other )
    {
        if ( this == other )
        {
            return true;
        }

        if ( !( other instanceof com.telralix.nexus.staging.persist.model.v1_0_1.CProfile ) )
        {
            return false;
        }

        com.telralix.nexus.staging.persist.model.v1_0_1.CProfile that = (com.telralix.nexus.staging.persist.model.v1_0_1.CProfile) other;

        boolean result = true;

        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );

        return result;
    }

    /**
     * Returns the live list, not a copy, so anything the caller adds or removes changes this
     * profile directly.
     */
    public List<CCondition> getConditions()
    {
        if ( this.conditions == null )
        {
            this.conditions = new ArrayList<CCondition>();
        }

        return this.conditions;
    }

    public List<CStageRepository> getGroupedRepositories()
    {
        if ( this.groupedRepositories == null )
        {
            this.groupedRepositories = new ArrayList<CStageRepository>();
        }

        return this.groupedRepositories;
    }

    /** @return String */
    public String getId()
    {
        return this.id;
    }

    /** @return String */
    public String getName()
    {
        return this.name;
    }

    /** @return String */
    public String getRepositoryTargetId()
    {
        return this.repositoryTargetId;
    }

    /** @return String */
    public String getRepositoryTemplateId()
    {
        return this.repositoryTemplateId;
    }

    /** @return String */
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

    /** @return String */
    public String getTemplateId()
    {
        return this.templateId;
    }

    /** @return String */
    public String getTemplateName()
    {
        return this.templateName;
    }

    /**
     * Uses only id, matching equals. Example: a null id gives 37 * 17 + 0 = 629; otherwise the
     * result is 629 plus id.hashCode(), with int overflow wrapping silently.
     */
    public int hashCode()
    {
        int result = 17;

        result = 37 * result + ( id != null ? id.hashCode() : 0 );

        return result;
    }

    /**
     * List.remove drops only the first element that equals the argument and does nothing if none
     * matches; the list is created first if still null.
     */
    public void removeCondition( com.telralix.nexus.staging.persist.model.v1_0_1.CCondition cCondition )
    {
        getConditions().remove( cCondition );
    }

    public void removeGroupedRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository )
    {
        getGroupedRepositories().remove( cStageRepository );
    }

    public void removeStagedRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository )
    {
        getStagedRepositories().remove( cStageRepository );
    }

    public void removeStagingRepository( com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository cStageRepository )
    {
        getStagingRepositories().remove( cStageRepository );
    }

    public void removeTargetGroup( String targetGroup )
    {
        getTargetGroups().remove( targetGroup );
    }

    /**
     * Stores the given list reference as is, so later changes made through the caller's reference
     * show up here; passing null makes the next getConditions call create a new empty list.
     */
    public void setConditions( List<CCondition> conditions )
    {
        this.conditions = conditions;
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

    // ----------------------------------------------------------------------
    // Java API
    // ----------------------------------------------------------------------


    public String toString()
    {
        // Prints only the id, e.g. "id = 'p1'"; a null id prints as "id = 'null'" because
        // StringBuilder appends null as that text.
        StringBuilder buf = new StringBuilder( 128 );

        buf.append( "id = '" );
        buf.append( getId() );
        buf.append( "'" );

        return buf.toString();
    }

}
