package com.telralix.nexus.staging.persist.model.v1_0_3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Persisted staging profile. Its identity is the id alone: equals, hashCode and toString read no
 * other field. Two profiles with the same id but different names or lists therefore compare equal
 * and collide in hash-based collections.
 */
public class CProfile
    implements Serializable, Cloneable
{

  /**
   * This is the only key for equals and hashCode. Changing it while the profile is in a HashSet,
   * or is a HashMap key, leaves it in the wrong bucket.
   */
  private String id;

  private String name;

  private String repositoryTargetId;

  private String repositoryTemplateId;

  private String repositoryType;

  /**
   * Each list field may be null until its getter runs, which then creates an empty ArrayList.
   * Getters never return null, but clone and serialization still see whichever fields were never
   * touched as null.
   */
  private List<String> targetGroups;

  private List<String> finishNotifyRoles;

  private List<String> promotionNotifyRoles;

  /**
   * This is kept as one String, not a list; nothing in this class splits or parses it.
   */
  private String finishNotifyEmails;

  private String promotionNotifyEmails;

  private List<CCondition> conditions;

  private List<String> closeRuleSets;

  private List<String> promoteRuleSets;

  private List<CStageRepository> stagingRepositories;

  private List<CStageRepository> stagedRepositories;

  private List<CStageRepository> groupedRepositories;

    /**
     * The add methods go through the getters, so a null list is created on first use. Duplicates
     * and null elements are accepted.
     */
    public void addCloseRuleSet( String closeRuleSet )
    {
        getCloseRuleSets().add( closeRuleSet );
    } //-- void addCloseRuleSet( String )

    public void addCondition( CCondition condition )
    {
        getConditions().add( condition );
    } //-- void addCondition( CCondition )

    public void addFinishNotifyRole( String finishNotifyRole )
    {
        getFinishNotifyRoles().add( finishNotifyRole );
    } //-- void addFinishNotifyRole( String )

    public void addGroupedRepository( CStageRepository groupedRepository )
    {
        getGroupedRepositories().add( groupedRepository );
    } //-- void addGroupedRepository( CStageRepository )

    public void addPromoteRuleSet( String promoteRuleSet )
    {
        getPromoteRuleSets().add( promoteRuleSet );
    } //-- void addPromoteRuleSet( String )

    public void addPromotionNotifyRole( String promotionNotifyRole )
    {
        getPromotionNotifyRoles().add( promotionNotifyRole );
    } //-- void addPromotionNotifyRole( String )

    public void addStagedRepository( CStageRepository stagedRepository )
    {
        getStagedRepositories().add( stagedRepository );
    } //-- void addStagedRepository( CStageRepository )

    public void addStagingRepository( CStageRepository stagingRepository )
    {
        getStagingRepositories().add( stagingRepository );
    } //-- void addStagingRepository( CStageRepository )

    public void addTargetGroup( String targetGroup )
    {
        getTargetGroups().add( targetGroup );
    } //-- void addTargetGroup( String )

    /**
     * Method clone.
     * 
     * @return CProfile
     */
    @Override
    public CProfile clone()
    {
        try
        {
            // Object.clone copies every field by reference. The blocks below replace each non-null
            // list with a fresh one so edits to the copy's lists never reach this profile. A null
            // list stays null in the copy.
            CProfile copy = (CProfile) super.clone();
            if( this.targetGroups != null )
            {
                // String elements are immutable, so a new list holding the same elements is
                // enough.
                copy.targetGroups = new ArrayList<String>();
                copy.targetGroups.addAll( this.targetGroups );
            }
            if( this.finishNotifyRoles != null )
            {
                copy.finishNotifyRoles = new ArrayList<String>();
                copy.finishNotifyRoles.addAll( this.finishNotifyRoles );
            }
            if( this.promotionNotifyRoles != null )
            {
                copy.promotionNotifyRoles = new ArrayList<String>();
                copy.promotionNotifyRoles.addAll( this.promotionNotifyRoles );
            }
            if( this.conditions != null )
            {
                copy.conditions = new ArrayList<CCondition>();
                // Conditions are cloned one by one so the copy's conditions are separate objects.
                // A null element throws inside this loop and surfaces as the
                // UnsupportedOperationException below.
                Iterator iter = this.conditions.iterator();
                while( iter.hasNext() )
                {
                    copy.conditions.add( ( (CCondition) iter.next() ).clone() );
                }
            }
            if( this.closeRuleSets != null )
            {
                copy.closeRuleSets = new ArrayList<String>();
                copy.closeRuleSets.addAll( this.closeRuleSets );
            }
            if( this.promoteRuleSets != null )
            {
                copy.promoteRuleSets = new ArrayList<String>();
                copy.promoteRuleSets.addAll( this.promoteRuleSets );
            }
            // The three repository lists get the same per-element clone, so the copy's staging,
            // staged and grouped entries are not shared with this profile.
            if( this.stagingRepositories != null )
            {
                copy.stagingRepositories = new ArrayList<CStageRepository>();
                Iterator iter = this.stagingRepositories.iterator();
                while( iter.hasNext() )
                {
                    copy.stagingRepositories.add( ( (CStageRepository) iter.next() ).clone() );
                }
            }
            if( this.stagedRepositories != null )
            {
                copy.stagedRepositories = new ArrayList<CStageRepository>();
                Iterator iter = this.stagedRepositories.iterator();
                while( iter.hasNext() )
                {
                    copy.stagedRepositories.add( ( (CStageRepository) iter.next() ).clone() );
                }
            }
            if( this.groupedRepositories != null )
            {
                copy.groupedRepositories = new ArrayList<CStageRepository>();
                Iterator iter = this.groupedRepositories.iterator();
                while( iter.hasNext() )
                {
                    copy.groupedRepositories.add( ( (CStageRepository) iter.next() ).clone() );
                }
            }
            return copy;
        }
        catch( Exception e )
        {
            // Any exception from super.clone or from an element's clone is wrapped here with its
            // cause kept. Callers only ever see an unchecked UnsupportedOperationException.
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( e );
        }
    } //-- CProfile clone()

    /**
     * Method equals.
     * 
     * @param other
     * @return boolean
     */
    @Override
    public boolean equals( Object other )
    {
        if ( this == other )
        {
            return true;
        }
        // instanceof also rejects null, and lets a subclass compare equal by id.
        if ( !( other instanceof CProfile ) )
        {
            return false;
        }
        CProfile that = (CProfile) other;
        boolean result = true;
        // This is null-safe: two profiles whose ids are both null are equal.
        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );
        return result;
    } //-- boolean equals( Object )

    /**
     * Get used RuleSets
     * 
     * @return List
     */
    public List<String> getCloseRuleSets()
    {
        // The list is created lazily and returned live, so changes made through the returned list
        // stay in this profile.
        if ( this.closeRuleSets == null )
        {
            this.closeRuleSets = new ArrayList<String>();
        }
        return this.closeRuleSets;
    } //-- List<String> getCloseRuleSets()

    /**
     * Get used Conditions
     * 
     * @return List
     */
    public List<CCondition> getConditions()
    {
        if ( this.conditions == null )
        {
            this.conditions = new ArrayList<CCondition>();
        }
        return this.conditions;
    } //-- List<CCondition> getConditions()

    /**
     * Get e-mails for finish notification.
     * 
     * @return String
     */
    public String getFinishNotifyEmails()
    {
        return this.finishNotifyEmails;
    } //-- String getFinishNotifyEmails()

    /**
     * Get roles for finish notification.
     * 
     * @return List
     */
    public List<String> getFinishNotifyRoles()
    {
        if ( this.finishNotifyRoles == null )
        {
            this.finishNotifyRoles = new ArrayList<String>();
        }
        return this.finishNotifyRoles;
    } //-- List<String> getFinishNotifyRoles()

    /**
     * Get grouped repositories.
     * 
     * @return List
     */
    public List<CStageRepository> getGroupedRepositories()
    {
        if ( this.groupedRepositories == null )
        {
            this.groupedRepositories = new ArrayList<CStageRepository>();
        }
        return this.groupedRepositories;
    } //-- List<CStageRepository> getGroupedRepositories()

    /**
     * Get unique ID of profile.
     * 
     * @return String
     */
    public String getId()
    {
        return this.id;
    } //-- String getId()

    /**
     * Get name for this profile.
     * 
     * @return String
     */
    public String getName()
    {
        return this.name;
    } //-- String getName()

    /**
     * Referencing rulesets for promote.
     * 
     * @return List
     */
    public List<String> getPromoteRuleSets()
    {
        if ( this.promoteRuleSets == null )
        {
            this.promoteRuleSets = new ArrayList<String>();
        }
        return this.promoteRuleSets;
    } //-- List<String> getPromoteRuleSets()

    /**
     * Get e-mails for promotion notification.
     * 
     * @return String
     */
    public String getPromotionNotifyEmails()
    {
        return this.promotionNotifyEmails;
    } //-- String getPromotionNotifyEmails()

    /**
     * Get roles for promotion notification.
     * 
     * @return List
     */
    public List<String> getPromotionNotifyRoles()
    {
        if ( this.promotionNotifyRoles == null )
        {
            this.promotionNotifyRoles = new ArrayList<String>();
        }
        return this.promotionNotifyRoles;
    } //-- List<String> getPromotionNotifyRoles()

    /**
     * Get id of repository target.
     * 
     * @return String
     */
    public String getRepositoryTargetId()
    {
        return this.repositoryTargetId;
    } //-- String getRepositoryTargetId()

    /**
     * Get id of repository template.
     * 
     * @return String
     */
    public String getRepositoryTemplateId()
    {
        return this.repositoryTemplateId;
    } //-- String getRepositoryTemplateId()

    /**
     * Get repository type.
     * 
     * @return String
     */
    public String getRepositoryType()
    {
        return this.repositoryType;
    } //-- String getRepositoryType()

    /**
     * Staged repositories.
     * 
     * @return List
     */
    public List<CStageRepository> getStagedRepositories()
    {
        if ( this.stagedRepositories == null )
        {
            this.stagedRepositories = new ArrayList<CStageRepository>();
        }
        return this.stagedRepositories;
    } //-- List<CStageRepository> getStagedRepositories()

    /**
     * Staging repositories.
     * 
     * @return List
     */
    public List<CStageRepository> getStagingRepositories()
    {
        if ( this.stagingRepositories == null )
        {
            this.stagingRepositories = new ArrayList<CStageRepository>();
        }
        return this.stagingRepositories;
    } //-- List<CStageRepository> getStagingRepositories()

    /**
     * Get target groups to be managed by this profile.
     * 
     * @return List
     */
    public List<String> getTargetGroups()
    {
        if ( this.targetGroups == null )
        {
            this.targetGroups = new ArrayList<String>();
        }
        return this.targetGroups;
    } //-- List<String> getTargetGroups()

    /**
     * Method hashCode.
     * 
     * @return int
     */
    @Override
    public int hashCode()
    {
        // Only id is used, matching equals. A null id gives 37 * 17 + 0 = 629; otherwise the
        // result is 629 plus the id's hash, wrapping on int overflow.
        int result = 17;
        result = 37 * result + ( id != null ? id.hashCode() : 0 );
        return result;
    } //-- int hashCode()

    /**
     * Method removeCloseRuleSet.
     * 
     * @param closeRuleSet
     */
    public void removeCloseRuleSet( String closeRuleSet )
    {
        // List.remove drops only the first equal element and does nothing when none matches. The
        // call also creates the list if it was null.
        getCloseRuleSets().remove( closeRuleSet );
    } //-- void removeCloseRuleSet( String )

    /**
     * Method removeCondition.
     * 
     * @param condition
     */
    public void removeCondition( CCondition condition )
    {
        getConditions().remove( condition );
    } //-- void removeCondition( CCondition )

    /**
     * Method removeFinishNotifyRole.
     * 
     * @param finishNotifyRole
     */
    public void removeFinishNotifyRole( String finishNotifyRole )
    {
        getFinishNotifyRoles().remove( finishNotifyRole );
    } //-- void removeFinishNotifyRole( String )

    /**
     * Method removeGroupedRepository.
     * 
     * @param groupedRepository
     */
    public void removeGroupedRepository( CStageRepository groupedRepository )
    {
        getGroupedRepositories().remove( groupedRepository );
    } //-- void removeGroupedRepository( CStageRepository )

    /**
     * Method removePromoteRuleSet.
     * 
     * @param promoteRuleSet
     */
    public void removePromoteRuleSet( String promoteRuleSet )
    {
        getPromoteRuleSets().remove( promoteRuleSet );
    } //-- void removePromoteRuleSet( String )

    /**
     * Method removePromotionNotifyRole.
     * 
     * @param promotionNotifyRole
     */
    public void removePromotionNotifyRole( String promotionNotifyRole )
    {
        getPromotionNotifyRoles().remove( promotionNotifyRole );
    } //-- void removePromotionNotifyRole( String )

    /**
     * Method removeStagedRepository.
     * 
     * @param stagedRepository
     */
    public void removeStagedRepository( CStageRepository stagedRepository )
    {
        getStagedRepositories().remove( stagedRepository );
    } //-- void removeStagedRepository( CStageRepository )

    /**
     * Method removeStagingRepository.
     * 
     * @param stagingRepository
     */
    public void removeStagingRepository( CStageRepository stagingRepository )
    {
        getStagingRepositories().remove( stagingRepository );
    } //-- void removeStagingRepository( CStageRepository )

    /**
     * Method removeTargetGroup.
     * 
     * @param targetGroup
     */
    public void removeTargetGroup( String targetGroup )
    {
        getTargetGroups().remove( targetGroup );
    } //-- void removeTargetGroup( String )

    /**
     * Set used RuleSets
     * 
     * @param closeRuleSets
     */
    public void setCloseRuleSets( List<String> closeRuleSets )
    {
        // The caller's list is stored itself, not a copy, so the caller's later changes show here.
        // Passing null is allowed; the getter then creates an empty list on next access.
        this.closeRuleSets = closeRuleSets;
    } //-- void setCloseRuleSets( List )

    /**
     * Set used Conditions
     * 
     * @param conditions
     */
    public void setConditions( List<CCondition> conditions )
    {
        this.conditions = conditions;
    } //-- void setConditions( List )

    /**
     * Set e-mails for finish notification.
     * 
     * @param finishNotifyEmails
     */
    public void setFinishNotifyEmails( String finishNotifyEmails )
    {
        this.finishNotifyEmails = finishNotifyEmails;
    } //-- void setFinishNotifyEmails( String )

    /**
     * Set roles for finish notification.
     * 
     * @param finishNotifyRoles
     */
    public void setFinishNotifyRoles( List<String> finishNotifyRoles )
    {
        this.finishNotifyRoles = finishNotifyRoles;
    } //-- void setFinishNotifyRoles( List )

    /**
     * Set grouped repositories.
     * 
     * @param groupedRepositories
     */
    public void setGroupedRepositories( List<CStageRepository> groupedRepositories )
    {
        this.groupedRepositories = groupedRepositories;
    } //-- void setGroupedRepositories( List )

    /**
     * Set unique ID of profile.
     * 
     * @param id
     */
    public void setId( String id )
    {
        this.id = id;
    } //-- void setId( String )

    /**
     * Set name for this profile.
     * 
     * @param name
     */
    public void setName( String name )
    {
        this.name = name;
    } //-- void setName( String )

    /**
     * Referencing rulesets for promote.
     * 
     * @param promoteRuleSets
     */
    public void setPromoteRuleSets( List<String> promoteRuleSets )
    {
        this.promoteRuleSets = promoteRuleSets;
    } //-- void setPromoteRuleSets( List )

    /**
     * Set e-mails for promotion notification.
     * 
     * @param promotionNotifyEmails
     */
    public void setPromotionNotifyEmails( String promotionNotifyEmails )
    {
        this.promotionNotifyEmails = promotionNotifyEmails;
    } //-- void setPromotionNotifyEmails( String )

    /**
     * Set roles for promotion notification.
     * 
     * @param promotionNotifyRoles
     */
    public void setPromotionNotifyRoles( List<String> promotionNotifyRoles )
    {
        this.promotionNotifyRoles = promotionNotifyRoles;
    } //-- void setPromotionNotifyRoles( List )

    /**
     * Set id of repository target.
     * 
     * @param repositoryTargetId
     */
    public void setRepositoryTargetId( String repositoryTargetId )
    {
        this.repositoryTargetId = repositoryTargetId;
    } //-- void setRepositoryTargetId( String )

    /**
     * Set id of repository template.
     * 
     * @param repositoryTemplateId
     */
    public void setRepositoryTemplateId( String repositoryTemplateId )
    {
        this.repositoryTemplateId = repositoryTemplateId;
    } //-- void setRepositoryTemplateId( String )

    /**
     * Set repository type.
     * 
     * @param repositoryType
     */
    public void setRepositoryType( String repositoryType )
    {
        this.repositoryType = repositoryType;
    } //-- void setRepositoryType( String )

    /**
     * Staged repositories.
     * 
     * @param stagedRepositories
     */
    public void setStagedRepositories( List<CStageRepository> stagedRepositories )
    {
        this.stagedRepositories = stagedRepositories;
    } //-- void setStagedRepositories( List )

    /**
     * Staging repositories.
     * 
     * @param stagingRepositories
     */
    public void setStagingRepositories( List<CStageRepository> stagingRepositories )
    {
        this.stagingRepositories = stagingRepositories;
    } //-- void setStagingRepositories( List )

    /**
     * Set target groups to be managed by this profile.
     * 
     * @param targetGroups
     */
    public void setTargetGroups( List<String> targetGroups )
    {
        this.targetGroups = targetGroups;
    } //-- void setTargetGroups( List )

    /**
     * Method toString.
     * 
     * @return String
     */
    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder( 128 );
        // For example, id "p1" gives id = 'p1', and a null id gives id = 'null'.
        buf.append( "id = '" );
        buf.append( getId() );
        buf.append( "'" );
        return buf.toString();
    } //-- String toString()

}
