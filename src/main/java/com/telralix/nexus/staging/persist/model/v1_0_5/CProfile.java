/*
 * Holds one staging profile in the v1_0_5 model: repository identifiers, notification settings for
 * finish, promotion and drop, rule-set references, conditions and three lists of stage
 * repositories. Every list field starts null and becomes an empty ArrayList the first time its
 * getter is read. The add and remove methods go through those getters, so they never meet a null
 * list. Setters store the given reference directly, and clone copies each non-null list into a new
 * one. Equality and hashing rest on id alone.
 */
package com.telralix.nexus.staging.persist.model.v1_0_5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Profiles are compared and hashed by id only, so two profiles with equal ids count as the same in
 * sets and maps even when every other field differs.
 */
public class CProfile
    implements Serializable, Cloneable
{

    // ----------------------------------------------------------------------
    // Class content
    // ----------------------------------------------------------------------

    private String id;

    private String name;

    private String repositoryTargetId;

    private String repositoryTemplateId;

    private String repositoryType;

    private List<String> targetGroups;

    private List<String> finishNotifyRoles;

    private List<String> promotionNotifyRoles;

    private List<String> dropNotifyRoles;

    /**
     * Notification e-mails are held as one string rather than a list, and the class neither splits
     * nor checks it.
     */
    private String finishNotifyEmails;

    private String promotionNotifyEmails;

    private String dropNotifyEmails;

    private List<CCondition> conditions;

    private List<String> closeRuleSets;

    private List<String> promoteRuleSets;

    /**
     * promoteTargetRepository and mode are plain strings with no default and no checks here; they
     * stay null until set.
     */
    private String promoteTargetRepository;

    private String mode;

    private List<CStageRepository> stagingRepositories;

    private List<CStageRepository> stagedRepositories;

    private List<CStageRepository> groupedRepositories;

    /**
     * The three creator flags start as true, unlike the other fields, so a new instance reports
     * true from each isXxxNotifyCreator method until a setter changes it.
     */
    private boolean finishNotifyCreator = true;

    private boolean promotionNotifyCreator = true;

    private boolean dropNotifyCreator = true;

    // ----------------------------------------------------------------------
    // Public Java API
    // ----------------------------------------------------------------------

    public void addCloseRuleSet( String string )
    {
        // Goes through getCloseRuleSets so the list exists on first use; the default ArrayList
        // accepts duplicates, as it does for every add method here.
        getCloseRuleSets().add( string );
    }

    public void addCondition( CCondition ccondition )
    {
        getConditions().add( ccondition );
    }

    public void addDropNotifyRole( String string )
    {
        getDropNotifyRoles().add( string );
    }

    public void addFinishNotifyRole( String string )
    {
        getFinishNotifyRoles().add( string );
    }

    /**
     * The stage-repository add methods only append to the named list. Nothing here stops one
     * repository from sitting in the staging, staged and grouped lists at once.
     */
    public void addGroupedRepository( CStageRepository cstagerepository )
    {
        getGroupedRepositories().add( cstagerepository );
    }

    public void addPromoteRuleSet( String string )
    {
        getPromoteRuleSets().add( string );
    }

    public void addPromotionNotifyRole( String string )
    {
        getPromotionNotifyRoles().add( string );
    }

    public void addStagedRepository( CStageRepository cstagerepository )
    {
        getStagedRepositories().add( cstagerepository );
    }

    public void addStagingRepository( CStageRepository cstagerepository )
    {
        getStagingRepositories().add( cstagerepository );
    }

    public void addTargetGroup( String string )
    {
        getTargetGroups().add( string );
    }

    /**
     * Method clone.
     * 
     * @return CProfile
     */
    public CProfile clone()
    {
        try
        {
            // super.clone copies every field shallowly, including the strings and boolean flags.
            // The blocks below then replace each non-null list so copy and original share no list,
            // and a null list stays null in the copy.
            CProfile copy = (CProfile) super.clone();

            if ( targetGroups != null )
            {
                copy.targetGroups = new ArrayList<String>();

                copy.targetGroups.addAll( targetGroups );
            }

            if ( finishNotifyRoles != null )
            {
                copy.finishNotifyRoles = new ArrayList<String>();

                copy.finishNotifyRoles.addAll( finishNotifyRoles );
            }

            if ( promotionNotifyRoles != null )
            {
                copy.promotionNotifyRoles = new ArrayList<String>();

                copy.promotionNotifyRoles.addAll( promotionNotifyRoles );
            }

            if ( dropNotifyRoles != null )
            {
                copy.dropNotifyRoles = new ArrayList<String>();

                copy.dropNotifyRoles.addAll( dropNotifyRoles );
            }

            // Conditions and the three stage-repository lists get each element's own clone rather
            // than the same reference. A null element makes item.clone() throw, and the catch
            // below turns that into UnsupportedOperationException.
            if ( conditions != null )
            {
                copy.conditions = new ArrayList<CCondition>();

                for ( CCondition item : conditions )
                {
                    copy.conditions.add( item.clone() );
                }
            }

            if ( closeRuleSets != null )
            {
                copy.closeRuleSets = new ArrayList<String>();

                copy.closeRuleSets.addAll( closeRuleSets );
            }

            if ( promoteRuleSets != null )
            {
                copy.promoteRuleSets = new ArrayList<String>();

                copy.promoteRuleSets.addAll( promoteRuleSets );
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
            // Any exception, including CloneNotSupportedException from super.clone, is rethrown
            // unchecked with the original as its cause. The cast is needed because initCause
            // returns Throwable.
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                                                                            + " does not support clone()" ).initCause( ex );
        }
    }

    /**
     * Method equals.
     * 
     * @param other
     * @return boolean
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

        // Only id takes part: two profiles with null ids are equal, and a profile never equals an
        // object that is not a CProfile.
        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );

        return result;
    }

    /**
     * Get the close rule sets.
     * 
     * @return List
     */
    public List<String> getCloseRuleSets()
    {
        // Creates the list on first read, so this getter never returns null, even after
        // setCloseRuleSets(null). Every list getter in the class follows the same pattern.
        if ( closeRuleSets == null )
        {
            closeRuleSets = new ArrayList<String>();
        }

        return closeRuleSets;
    }

    /**
     * Get the conditions.
     * 
     * @return List
     */
    public List<CCondition> getConditions()
    {
        if ( conditions == null )
        {
            conditions = new ArrayList<CCondition>();
        }

        return conditions;
    }

    /**
     * E-mail getters return the stored string, which may be null; unlike the list getters, they
     * create no default.
     */
    public String getDropNotifyEmails()
    {
        return dropNotifyEmails;
    }

    public List<String> getDropNotifyRoles()
    {
        if ( dropNotifyRoles == null )
        {
            dropNotifyRoles = new ArrayList<String>();
        }

        return dropNotifyRoles;
    }

    public String getFinishNotifyEmails()
    {
        return finishNotifyEmails;
    }

    public List<String> getFinishNotifyRoles()
    {
        if ( finishNotifyRoles == null )
        {
            finishNotifyRoles = new ArrayList<String>();
        }

        return finishNotifyRoles;
    }

    /**
     * Get the grouped repositories.
     * 
     * @return List
     */
    public List<CStageRepository> getGroupedRepositories()
    {
        if ( groupedRepositories == null )
        {
            groupedRepositories = new ArrayList<CStageRepository>();
        }

        return groupedRepositories;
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
        if ( promoteRuleSets == null )
        {
            promoteRuleSets = new ArrayList<String>();
        }

        return promoteRuleSets;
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
        if ( promotionNotifyRoles == null )
        {
            promotionNotifyRoles = new ArrayList<String>();
        }

        return promotionNotifyRoles;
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
        return repositoryType;
    }

    /**
     * Get the staged repositories.
     * 
     * @return List
     */
    public List<CStageRepository> getStagedRepositories()
    {
        if ( stagedRepositories == null )
        {
            stagedRepositories = new ArrayList<CStageRepository>();
        }

        return stagedRepositories;
    }

    /**
     * Get the staging repositories.
     * 
     * @return List
     */
    public List<CStageRepository> getStagingRepositories()
    {
        if ( stagingRepositories == null )
        {
            stagingRepositories = new ArrayList<CStageRepository>();
        }

        return stagingRepositories;
    }

    public List<String> getTargetGroups()
    {
        if ( targetGroups == null )
        {
            targetGroups = new ArrayList<String>();
        }

        return targetGroups;
    }

    /**
     * Method hashCode.
     * 
     * @return int
     */
    public int hashCode()
    {
        // Starts at 17 and folds in the id hash with factor 37, matching equals, which also uses
        // only id. A null id gives 37 * 17 + 0 = 629.
        int result = 17;

        result = 37 * result + ( id != null ? id.hashCode() : 0 );

        return result;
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

    public void removeCloseRuleSet( String string )
    {
        // List.remove(Object) drops only the first equal element, so a value added twice stays in
        // the list once; removing an absent value does nothing.
        getCloseRuleSets().remove( string );
    }

    /**
     * Matching uses each element's equals, and the call also creates the list if the field was
     * null.
     */
    public void removeCondition( CCondition ccondition )
    {
        getConditions().remove( ccondition );
    }

    public void removeDropNotifyRole( String string )
    {
        getDropNotifyRoles().remove( string );
    }

    public void removeFinishNotifyRole( String string )
    {
        getFinishNotifyRoles().remove( string );
    }

    public void removeGroupedRepository( CStageRepository cstagerepository )
    {
        getGroupedRepositories().remove( cstagerepository );
    }

    public void removePromoteRuleSet( String string )
    {
        getPromoteRuleSets().remove( string );
    }

    public void removePromotionNotifyRole( String string )
    {
        getPromotionNotifyRoles().remove( string );
    }

    public void removeStagedRepository( CStageRepository cstagerepository )
    {
        getStagedRepositories().remove( cstagerepository );
    }

    public void removeStagingRepository( CStageRepository cstagerepository )
    {
        getStagingRepositories().remove( cstagerepository );
    }

    public void removeTargetGroup( String string )
    {
        getTargetGroups().remove( string );
    }

    /**
     * Set the close rule sets.
     * 
     * @param closeRuleSets
     */
    public void setCloseRuleSets( List<String> closeRuleSets )
    {
        // Stores the caller's list itself, not a copy, so later changes to that list show up in
        // this profile. Passing null clears the field, and the next getter call replaces it with
        // an empty list.
        this.closeRuleSets = closeRuleSets;
    }

    /**
     * Set the conditions.
     * 
     * @param conditions
     */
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
     * Set the grouped repositories.
     * 
     * @param groupedRepositories
     */
    public void setGroupedRepositories( List<CStageRepository> groupedRepositories )
    {
        this.groupedRepositories = groupedRepositories;
    }

    /**
     * Changing id changes equals and hashCode, so a profile already held in a hash-based set or
     * map must be removed before setId and added again after.
     */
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

    /**
     * Set the staged repositories.
     * 
     * @param stagedRepositories
     */
    public void setStagedRepositories( List<CStageRepository> stagedRepositories )
    {
        this.stagedRepositories = stagedRepositories;
    }

    /**
     * Set the staging repositories.
     * 
     * @param stagingRepositories
     */
    public void setStagingRepositories( List<CStageRepository> stagingRepositories )
    {
        this.stagingRepositories = stagingRepositories;
    }

    public void setTargetGroups( List<String> targetGroups )
    {
        this.targetGroups = targetGroups;
    }

    /**
     * Method toString.
     * 
     * @return String
     */
    public String toString()
    {
        // Shows only the id, so a null id prints as id = 'null'; 128 is only the builder's
        // starting capacity.
        StringBuilder buf = new StringBuilder( 128 );

        buf.append( "id = '" );
        buf.append( getId() );
        buf.append( "'" );

        return buf.toString();
    }
}
