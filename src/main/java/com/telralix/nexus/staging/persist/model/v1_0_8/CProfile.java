/*
 * Holds one staging profile's settings as a serializable bean. It keeps identifiers, notification
 * roles, email strings and creator flags, conditions, rule set names and three lists of stage
 * repositories. Every list field starts null and is created empty by its getter on first use, so
 * the add and remove methods always work on a real list. Setters store the caller's list as it is.
 * clone() gives the copy its own lists, and equals and hashCode compare only the id.
 */
package com.telralix.nexus.staging.persist.model.v1_0_8;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CProfile
    implements Serializable, Cloneable
{
    /**
     * The only field read by equals, hashCode and toString. Changing it while the profile sits in
     * a hash-based collection makes that entry unreachable by lookup.
     */
    private String id;

    private String name;

    private String repositoryTargetId;

    private String repositoryTemplateId;

    private String repositoryType;

    /**
     * This field and the other list fields stay null until their getter, an add method or a remove
     * method runs. Code reading the fields directly, as clone() does, must treat null as "never
     * touched".
     */
    private List<String> targetGroups;

    private List<String> finishNotifyRoles;

    private List<String> promotionNotifyRoles;

    private List<String> dropNotifyRoles;

    /**
     * The email fields hold one string each, unlike the role lists, so clone() leaves them shared
     * as immutable values.
     */
    private String finishNotifyEmails;

    private String promotionNotifyEmails;

    private String dropNotifyEmails;

    private List<CCondition> conditions;

    private List<String> closeRuleSets;

    private List<String> promoteRuleSets;
    
    private String promoteTargetRepository;
    
    private String mode;

    /**
     * The three creator flags start true and autoStagingDisabled starts false. A new profile
     * therefore notifies the creator on finish, promotion and drop, with automatic staging left
     * on.
     */
    private boolean finishNotifyCreator = true;

    private boolean promotionNotifyCreator = true;

    private boolean dropNotifyCreator = true;

    private boolean autoStagingDisabled = false;

    private boolean repositoriesSearchable = true;

    /**
     * These three lists are deep-copied by clone(): each element's own clone() is added to a fresh
     * list.
     */
    private List<CStageRepository> stagingRepositories;

    private List<CStageRepository> stagedRepositories;

    private List<CStageRepository> groupedRepositories;

    /**
     * Each add method goes through its getter rather than the field, so adding to a profile whose
     * list is still null first creates the list.
     */
    public void addCloseRuleSet( String string )
    {
        getCloseRuleSets().add( string );
    }

    public void addCondition( CCondition condition )
    {
        getConditions().add( condition );
    }

    public void addDropNotifyRole( String string )
    {
        getDropNotifyRoles().add( string );
    }

    public void addFinishNotifyRole( String string )
    {
        getFinishNotifyRoles().add( string );
    }

    public void addGroupedRepository( CStageRepository stageRepository )
    {
        getGroupedRepositories().add( stageRepository );
    }

    public void addPromoteRuleSet( String string )
    {
        getPromoteRuleSets().add( string );
    }

    public void addPromotionNotifyRole( String string )
    {
        getPromotionNotifyRoles().add( string );
    }

    public void addStagedRepository( CStageRepository stageRepository )
    {
        getStagedRepositories().add( stageRepository );
    }

    public void addStagingRepository( CStageRepository stageRepository )
    {
        getStagingRepositories().add( stageRepository );
    }

    public void addTargetGroup( String aTargetGroup )
    {
        getTargetGroups().add( aTargetGroup );
    }

    /**
     * Copies this profile so that changing a list on the copy does not change the original.
     */
    public CProfile clone()
    {
        try
        {
            // Object.clone copies every field by reference. Scalars and strings are then done, but
            // each list would still be shared with this profile until it is replaced below.
            CProfile result = (CProfile) super.clone();

            // A null list stays null in the copy. A non-null one gets a new ArrayList holding the
            // same strings, which is enough because strings cannot be changed.
            if ( targetGroups != null )
            {
                result.targetGroups = new ArrayList<String>();

                result.targetGroups.addAll( targetGroups );
            }

            if ( finishNotifyRoles != null )
            {
                result.finishNotifyRoles = new ArrayList<String>();

                result.finishNotifyRoles.addAll( finishNotifyRoles );
            }

            if ( promotionNotifyRoles != null )
            {
                result.promotionNotifyRoles = new ArrayList<String>();

                result.promotionNotifyRoles.addAll( promotionNotifyRoles );
            }

            if ( dropNotifyRoles != null )
            {
                result.dropNotifyRoles = new ArrayList<String>();

                result.dropNotifyRoles.addAll( dropNotifyRoles );
            }

            if ( conditions != null )
            {
                result.conditions = new ArrayList<CCondition>();

                // Conditions are cloned one by one, so the copy shares no condition objects with
                // this profile. A null element makes element.clone() throw, and that failure
                // reaches the catch below.
                for ( CCondition element : conditions )
                {
                    result.conditions.add( element.clone() );
                }
            }

            if ( closeRuleSets != null )
            {
                result.closeRuleSets = new ArrayList<String>();

                result.closeRuleSets.addAll( closeRuleSets );
            }

            if ( promoteRuleSets != null )
            {
                result.promoteRuleSets = new ArrayList<String>();

                result.promoteRuleSets.addAll( promoteRuleSets );
            }

            // The staging, staged and grouped repository lists are copied the same way as
            // conditions, each element through its own clone().
            if ( stagingRepositories != null )
            {
                result.stagingRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository element : stagingRepositories )
                {
                    result.stagingRepositories.add( element.clone() );
                }
            }

            if ( stagedRepositories != null )
            {
                result.stagedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository element : stagedRepositories )
                {
                    result.stagedRepositories.add( element.clone() );
                }
            }

            if ( groupedRepositories != null )
            {
                result.groupedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository element : groupedRepositories )
                {
                    result.groupedRepositories.add( element.clone() );
                }
            }

            return result;
        }
        catch ( Exception e )
        {
            // Any failure during copying, including one from an element's clone(), surfaces as an
            // unchecked UnsupportedOperationException naming this class, with the original
            // exception as its cause.
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( e );
        }
    }

    /**
     * Profiles are equal when their ids match. Name, lists and flags play no part, so two profiles
     * with the same id but different settings compare equal.
     */
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }

        if ( !( o instanceof CProfile ) )
        {
            return false;
        }

        CProfile that = (CProfile) o;

        boolean result = true;

        // Two profiles whose ids are both null count as equal. A null id never equals a non-null
        // one.
        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );

        return result;
    }

    /**
     * Returns the live list, not a copy: changes made through it change this profile. The list
     * getters below follow the same create-on-first-call pattern.
     */
    public List<String> getCloseRuleSets()
    {
        if ( this.closeRuleSets == null )
        {
            this.closeRuleSets = new ArrayList<String>();
        }

        return this.closeRuleSets;
    }

    public List<CCondition> getConditions()
    {
        if ( this.conditions == null )
        {
            this.conditions = new ArrayList<CCondition>();
        }

        return this.conditions;
    }

    public String getDropNotifyEmails()
    {
        return dropNotifyEmails;
    }

    public List<String> getDropNotifyRoles()
    {
        if ( this.dropNotifyRoles == null )
        {
            this.dropNotifyRoles = new ArrayList<String>();
        }

        return this.dropNotifyRoles;
    }

    public String getFinishNotifyEmails()
    {
        return finishNotifyEmails;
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
        return id;
    }

    public String getMode()
    {
        return mode;
    }

    public String getName()
    {
        return name;
    }

    public List<String> getPromoteRuleSets()
    {
        if ( this.promoteRuleSets == null )
        {
            this.promoteRuleSets = new ArrayList<String>();
        }

        return this.promoteRuleSets;
    }
    
    public String getPromoteTargetRepository()
    {
        return promoteTargetRepository;
    }

    public String getPromotionNotifyEmails()
    {
        return promotionNotifyEmails;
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
        return repositoryTargetId;
    }

    public String getRepositoryTemplateId()
    {
        return repositoryTemplateId;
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

    /**
     * Uses only id, which keeps it consistent with equals. Example: id "a" gives 37 * 17 + 97 =
     * 726, and a null id gives 629.
     */
    public int hashCode()
    {
        int result = 17;

        result = 37 * result + ( id != null ? id.hashCode() : 0 );

        return result;
    }

    public boolean isAutoStagingDisabled()
    {
        return autoStagingDisabled;
    }

    public boolean isDropNotifyCreator()
    {
        return dropNotifyCreator;
    }

    public boolean isFinishNotifyCreator()
    {
        return finishNotifyCreator;
    }

    public boolean isPromotionNotifyCreator()
    {
        return promotionNotifyCreator;
    }

    public boolean isRepositoriesSearchable()
    {
        return repositoriesSearchable;
    }

    /**
     * List.remove(Object) drops only the first element equal to the argument. It does nothing if
     * there is none, though calling it still creates the empty list when the field was null.
     */
    public void removeCloseRuleSet( String string )
    {
        getCloseRuleSets().remove( string );
    }

    public void removeCondition( CCondition condition )
    {
        getConditions().remove( condition );
    }

    public void removeDropNotifyRole( String string )
    {
        getDropNotifyRoles().remove( string );
    }

    public void removeFinishNotifyRole( String string )
    {
        getFinishNotifyRoles().remove( string );
    }

    public void removeGroupedRepository( CStageRepository stageRepository )
    {
        // Removal matches by the element type's equals method, so what counts as the same stage
        // repository depends on that class.
        getGroupedRepositories().remove( stageRepository );
    }

    public void removePromoteRuleSet( String string )
    {
        getPromoteRuleSets().remove( string );
    }

    public void removePromotionNotifyRole( String string )
    {
        getPromotionNotifyRoles().remove( string );
    }

    public void removeStagedRepository( CStageRepository stageRepository )
    {
        getStagedRepositories().remove( stageRepository );
    }

    public void removeStagingRepository( CStageRepository stageRepository )
    {
        getStagingRepositories().remove( stageRepository );
    }

    public void removeTargetGroup( String aTargetGroup )
    {
        getTargetGroups().remove( aTargetGroup );
    }

    public void setAutoStagingDisabled( boolean autoStagingDisabled )
    {
        this.autoStagingDisabled = autoStagingDisabled;
    }

    /**
     * The given list is stored by reference, so later changes by the caller show up here. Passing
     * null makes the next getter call start a new empty list.
     */
    public void setCloseRuleSets( List<String> closeRuleSets )
    {
        this.closeRuleSets = closeRuleSets;
    }

    public void setConditions( List<CCondition> conditions )
    {
        this.conditions = conditions;
    }

    public void setDropNotifyCreator( boolean dropNotifyCreator )
    {
        this.dropNotifyCreator = dropNotifyCreator;
    }

    public void setDropNotifyEmails( String dropNotifyEmails )
    {
        this.dropNotifyEmails = dropNotifyEmails;
    }

    public void setDropNotifyRoles( List<String> dropNotifyRoles )
    {
        this.dropNotifyRoles = dropNotifyRoles;
    }

    public void setFinishNotifyCreator( boolean finishNotifyCreator )
    {
        this.finishNotifyCreator = finishNotifyCreator;
    }

    public void setFinishNotifyEmails( String finishNotifyEmails )
    {
        this.finishNotifyEmails = finishNotifyEmails;
    }

    public void setFinishNotifyRoles( List<String> finishNotifyRoles )
    {
        this.finishNotifyRoles = finishNotifyRoles;
    }

    /**
     * Stored by reference like the other list setters. clone() later copies whatever list is held
     * at that time.
     */
    public void setGroupedRepositories( List<CStageRepository> aGroupedRepositories )
    {
        this.groupedRepositories = aGroupedRepositories;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public void setMode( String mode )
    {
        this.mode = mode;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setPromoteRuleSets( List<String> promoteRuleSets )
    {
        this.promoteRuleSets = promoteRuleSets;
    }
    
    public void setPromoteTargetRepository( String promoteTargetRepository )
    {
        this.promoteTargetRepository = promoteTargetRepository;
    }

    public void setPromotionNotifyCreator( boolean promotionNotifyCreator )
    {
        this.promotionNotifyCreator = promotionNotifyCreator;
    }

    public void setPromotionNotifyEmails( String promotionNotifyEmails )
    {
        this.promotionNotifyEmails = promotionNotifyEmails;
    }

    public void setPromotionNotifyRoles( List<String> promotionNotifyRoles )
    {
        this.promotionNotifyRoles = promotionNotifyRoles;
    }

    public void setRepositoriesSearchable( boolean repositoriesSearchable )
    {
        this.repositoriesSearchable = repositoriesSearchable;
    }

    public void setRepositoryTargetId( String repositoryTargetId )
    {
        this.repositoryTargetId = repositoryTargetId;
    }

    public void setRepositoryTemplateId( String repositoryTemplateId )
    {
        this.repositoryTemplateId = repositoryTemplateId;
    }

    public void setRepositoryType( String string )
    {
        this.repositoryType = string;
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

    /**
     * Prints only the id. For example id "p1" gives id = 'p1', and a null id prints as id =
     * 'null'.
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
