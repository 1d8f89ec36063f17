/*
 * Holds one staging profile's settings as a serializable bean. Those settings are target
 * repository ids, notification recipients for each event, rule-set names, conditions and three
 * lists of repository records. Each list field starts null and is created empty on first read by
 * its getter, and each add and remove method goes through that getter, so they never meet a null
 * list. Setters store whatever reference they are given, including null, so a list handed in stays
 * shared with the caller. Equality, hashing and the text form depend on the id alone, while clone
 * copies every list so the copy can be changed without touching the source.
 */
package com.telralix.nexus.staging.persist.model.v1_0_7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CProfile
    implements Serializable, Cloneable
{
    /**
     * The only field read by equals, hashCode and toString, so two profiles with the same id stand
     * for the same profile however their other settings differ.
     */
    private String id;

    private String name;

    private String repositoryTargetId;

    private String repositoryTemplateId;

    private String repositoryType;

    /**
     * Like the other list fields, this stays null until its getter, an add or remove call, or a
     * setter assigns it, and clone keeps a null list null in the copy.
     */
    private List<String> targetGroups;

    private List<String> finishNotifyRoles;

    private List<String> promotionNotifyRoles;

    private List<String> dropNotifyRoles;

    /**
     * Unlike the role lists, each email setting is held as a single string, and this class neither
     * splits nor checks its contents.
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
     * The three creator flags start as true, so a newly built profile has them set until a setter
     * turns them off.
     */
    private boolean finishNotifyCreator = true;

    private boolean promotionNotifyCreator = true;

    private boolean dropNotifyCreator = true;

    /**
     * The three repository lists hold CStageRepository records that clone copies one by one rather
     * than sharing between source and copy.
     */
    private List<CStageRepository> stagingRepositories;

    private List<CStageRepository> stagedRepositories;

    private List<CStageRepository> groupedRepositories;

    /**
     * Going through the getter lets the first add on a null field create the list; whether a
     * duplicate is kept is up to the list, and a lazily created ArrayList keeps it.
     */
    public void addCloseRuleSet( String closeRuleSet )
    {
        this.getCloseRuleSets().add( closeRuleSet );
    }

    /**
     * The condition object itself is stored, not a copy, so later changes to it show through this
     * profile until clone is used.
     */
    public void addCondition( CCondition condition )
    {
        this.getConditions().add( condition );
    }

    public void addDropNotifyRole( String role )
    {
        this.getDropNotifyRoles().add( role );
    }

    public void addFinishNotifyRole( String role )
    {
        this.getFinishNotifyRoles().add( role );
    }

    public void addGroupedRepository( CStageRepository repository )
    {
        this.getGroupedRepositories().add( repository );
    }

    public void addPromoteRuleSet( String ruleSet )
    {
        this.getPromoteRuleSets().add( ruleSet );
    }

    public void addPromotionNotifyRole( String role )
    {
        this.getPromotionNotifyRoles().add( role );
    }

    public void addStagedRepository( CStageRepository repository )
    {
        this.getStagedRepositories().add( repository );
    }

    public void addStagingRepository( CStageRepository repository )
    {
        this.getStagingRepositories().add( repository );
    }

    public void addTargetGroup( String targetGroup )
    {
        this.getTargetGroups().add( targetGroup );
    }

    /**
     * Starts from Object.clone's field-by-field copy, which already carries over the strings and
     * booleans, then replaces each non-null list so the copy and the source no longer share one.
     */
    public CProfile clone()
    {
        CProfile result;

        try
        {
            result = (CProfile) super.clone();

            // String lists go into new ArrayLists holding the same String objects; because strings
            // are immutable, this alone makes the two lists independent.
            if ( this.targetGroups != null )
            {
                result.targetGroups = new ArrayList<String>();

                result.targetGroups.addAll( this.targetGroups );
            }

            if ( this.finishNotifyRoles != null )
            {
                result.finishNotifyRoles = new ArrayList<String>();

                result.finishNotifyRoles.addAll( this.finishNotifyRoles );
            }

            if ( this.promotionNotifyRoles != null )
            {
                result.promotionNotifyRoles = new ArrayList<String>();

                result.promotionNotifyRoles.addAll( this.promotionNotifyRoles );
            }

            if ( this.dropNotifyRoles != null )
            {
                result.dropNotifyRoles = new ArrayList<String>();

                result.dropNotifyRoles.addAll( this.dropNotifyRoles );
            }

            if ( this.conditions != null )
            {
                result.conditions = new ArrayList<CCondition>();

                // Each condition is cloned rather than shared; a null entry raises a
                // NullPointerException here, which the catch below turns into an
                // UnsupportedOperationException.
                for ( CCondition item : this.conditions )
                {
                    result.conditions.add( item.clone() );
                }
            }

            if ( this.closeRuleSets != null )
            {
                result.closeRuleSets = new ArrayList<String>();

                result.closeRuleSets.addAll( this.closeRuleSets );
            }

            if ( this.promoteRuleSets != null )
            {
                result.promoteRuleSets = new ArrayList<String>();

                result.promoteRuleSets.addAll( this.promoteRuleSets );
            }

            if ( this.stagingRepositories != null )
            {
                result.stagingRepositories = new ArrayList<CStageRepository>();

                // Each repository record is cloned into the copy, so editing a record through the
                // clone leaves the source's record alone; a null entry fails the same way as a
                // null condition.
                for ( CStageRepository item : this.stagingRepositories )
                {
                    result.stagingRepositories.add( item.clone() );
                }
            }

            if ( this.stagedRepositories != null )
            {
                result.stagedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : this.stagedRepositories )
                {
                    result.stagedRepositories.add( item.clone() );
                }
            }

            if ( this.groupedRepositories != null )
            {
                result.groupedRepositories = new ArrayList<CStageRepository>();

                for ( CStageRepository item : this.groupedRepositories )
                {
                    result.groupedRepositories.add( item.clone() );
                }
            }

            return result;
        }
        catch ( Exception ex )
        {
            // Any exception while copying, whether CloneNotSupportedException or a failure inside
            // an element's clone, is rethrown unchecked with the original as its cause, so callers
            // need no try block.
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( ex );
        }
    }

    /**
     * Two profiles are equal when their ids are equal or both null; every other field, lists
     * included, is ignored.
     */
    public boolean equals( Object object )
    {
        if ( this == object )
        {
            return true;
        }

        if ( !( object instanceof CProfile ) )
        {
            return false;
        }

        CProfile that = (CProfile) object;

        boolean result = true;

        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );

        return result;
    }

    /**
     * The first call creates and stores an empty list, so merely reading changes state: a profile
     * whose field was null clones with an empty list after this runs. The returned list is the
     * live field, so edits to it edit the profile.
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

    /**
     * The email and other string getters have no lazy default and return null until a setter runs.
     */
    public String getDropNotifyEmails()
    {
        return this.dropNotifyEmails;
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
        return this.finishNotifyEmails;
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

    public String getMode()
    {
        return this.mode;
    }

    public String getName()
    {
        return this.name;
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
        return this.promoteTargetRepository;
    }

    public String getPromotionNotifyEmails()
    {
        return this.promotionNotifyEmails;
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

    /**
     * Uses only the id, matching equals, so equal profiles always hash alike. With a null id the
     * result is 37 * 17 + 0 = 629; with the id "a" it is 629 + 97 = 726.
     */
    public int hashCode()
    {
        int result = 17;

        result = 37 * result + ( this.id != null ? this.id.hashCode() : 0 );

        return result;
    }

    public boolean isDropNotifyCreator()
    {
        return this.dropNotifyCreator;
    }

    public boolean isFinishNotifyCreator()
    {
        return this.finishNotifyCreator;
    }

    public boolean isPromotionNotifyCreator()
    {
        return this.promotionNotifyCreator;
    }

    /**
     * Removes only the first element equal to the argument; a value that is absent leaves the list
     * unchanged, and a null field is first created empty.
     */
    public void removeCloseRuleSet( String closeRuleSet )
    {
        this.getCloseRuleSets().remove( closeRuleSet );
    }

    /**
     * The match relies on the element's equals method, so what counts as the same condition or
     * repository is decided by those classes.
     */
    public void removeCondition( CCondition condition )
    {
        this.getConditions().remove( condition );
    }

    public void removeDropNotifyRole( String role )
    {
        this.getDropNotifyRoles().remove( role );
    }

    public void removeFinishNotifyRole( String role )
    {
        this.getFinishNotifyRoles().remove( role );
    }

    public void removeGroupedRepository( CStageRepository repository )
    {
        this.getGroupedRepositories().remove( repository );
    }

    public void removePromoteRuleSet( String ruleSet )
    {
        this.getPromoteRuleSets().remove( ruleSet );
    }

    public void removePromotionNotifyRole( String role )
    {
        this.getPromotionNotifyRoles().remove( role );
    }

    public void removeStagedRepository( CStageRepository repository )
    {
        this.getStagedRepositories().remove( repository );
    }

    public void removeStagingRepository( CStageRepository repository )
    {
        this.getStagingRepositories().remove( repository );
    }

    public void removeTargetGroup( String targetGroup )
    {
        this.getTargetGroups().remove( targetGroup );
    }

    /**
     * Stores the given list itself, not a copy, so the caller's later changes show up in the
     * profile; passing null makes the getter build a fresh empty list on its next call.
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

    public void setGroupedRepositories( List<CStageRepository> groupedRepositories )
    {
        this.groupedRepositories = groupedRepositories;
    }

    /**
     * Changing the id changes equals and hashCode, so a profile already stored in a HashSet or
     * used as a HashMap key stays filed under its old hash.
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
     * Prints only the id: the id "p1" gives id = 'p1' and a null id gives id = 'null'. The
     * capacity of 128 is only a starting size that the builder grows past if needed.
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
