/*
 * Holds one staging profile in the v1_0_4 model: scalar identity and repository settings,
 * notification roles and addresses, rule-set names, conditions and three lists of stage
 * repositories. Each list field stays null until its getter replaces null with an empty ArrayList.
 * The add and remove helpers call those getters, so they never see a null list, while setters may
 * store any list, including null, by reference. clone copies the lists so the copy can be changed
 * without touching the source, and equality and hashing look at id alone.
 */
package com.telralix.nexus.staging.persist.model.v1_0_4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CProfile
    implements Serializable, Cloneable
{
  private String id;

  private String name;

  private String repositoryTargetId;

  private String repositoryTemplateId;

  private String repositoryType;

  /**
   * List fields start null; clone keeps a null list null in the copy, while the getters turn null
   * into an empty list.
   */
  private List<String> targetGroups;

  private List<String> finishNotifyRoles;

  private List<String> promotionNotifyRoles;

  /**
   * Notification addresses are one String per event, unlike the role lists; clone shares these
   * Strings as it does every scalar field.
   */
  private String finishNotifyEmails;

  private String promotionNotifyEmails;

  private List<CCondition> conditions;

  private List<String> closeRuleSets;

  private List<String> promoteRuleSets;

  private String promoteTargetRepository;

  private List<CStageRepository> stagingRepositories;

  private List<CStageRepository> stagedRepositories;

  private List<CStageRepository> groupedRepositories;

  public CProfile()
  {
  }

  public void addCloseRuleSet( String closeRuleSet )
  {
    // Goes through the getter so the first add on a fresh profile creates the list; duplicates are
    // not rejected.
    getCloseRuleSets().add( closeRuleSet );
  }

  public void addCondition( CCondition cCondition )
  {
    getConditions().add( cCondition );
  }

  public void addFinishNotifyRole( String finishNotifyRole )
  {
    getFinishNotifyRoles().add( finishNotifyRole );
  }

  /**
   * The three repository lists are independent: adding a repository to one does not remove it from
   * the others.
   */
  public void addGroupedRepository( CStageRepository cStageRepository )
  {
    getGroupedRepositories().add( cStageRepository );
  }

  public void addPromoteRuleSet( String promoteRuleSet )
  {
    getPromoteRuleSets().add( promoteRuleSet );
  }

  public void addPromotionNotifyRole( String promotionNotifyRole )
  {
    getPromotionNotifyRoles().add( promotionNotifyRole );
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

  /**
   * Returns a copy whose list fields are new ArrayList instances. String lists copy element
   * references, while conditions and stage repositories are cloned element by element through
   * their own clone methods. Scalar fields come from super.clone and are shared. A list that is
   * null here stays null in the copy, and an empty list becomes a new empty list.
   */
  public CProfile clone()
  {
    try
    {
      CProfile copy = (CProfile) super.clone();

      if ( this.targetGroups != null )
      {
        copy.targetGroups = new ArrayList<String>();

        copy.targetGroups.addAll( targetGroups );
      }

      if ( this.finishNotifyRoles != null )
      {
        copy.finishNotifyRoles = new ArrayList<String>();

        copy.finishNotifyRoles.addAll( finishNotifyRoles );
      }

      if ( this.promotionNotifyRoles != null )
      {
        copy.promotionNotifyRoles = new ArrayList<String>();

        copy.promotionNotifyRoles.addAll( promotionNotifyRoles );
      }

      if ( this.conditions != null )
      {
        copy.conditions = new ArrayList<CCondition>();

        for ( Iterator iter = conditions.iterator(); iter.hasNext(); )
        {
          // A null element in this list throws NullPointerException here, and the catch below
          // turns it into UnsupportedOperationException, as it does any exception raised inside
          // the try block, including one from an element's clone.
          copy.conditions.add( ( (CCondition) iter.next() ).clone() );
        }
      }

      if ( this.closeRuleSets != null )
      {
        copy.closeRuleSets = new ArrayList<String>();

        copy.closeRuleSets.addAll( closeRuleSets );
      }

      if ( this.promoteRuleSets != null )
      {
        copy.promoteRuleSets = new ArrayList<String>();

        copy.promoteRuleSets.addAll( promoteRuleSets );
      }

      if ( this.stagingRepositories != null )
      {
        copy.stagingRepositories = new ArrayList<CStageRepository>();
        for ( Iterator iter = stagingRepositories.iterator(); iter.hasNext(); )
        {
          copy.stagingRepositories.add( ( (CStageRepository) iter.next() ).clone() );
        }
      }

      if ( this.stagedRepositories != null )
      {
        copy.stagedRepositories = new ArrayList<CStageRepository>();
        for ( Iterator iter = stagedRepositories.iterator(); iter.hasNext(); )
        {
          copy.stagedRepositories.add( ( (CStageRepository) iter.next() ).clone() );
        }
      }

      if ( this.groupedRepositories != null )
      {
        copy.groupedRepositories = new ArrayList<CStageRepository>();
        for ( Iterator iter = groupedRepositories.iterator(); iter.hasNext(); )
        {
          copy.groupedRepositories.add( ( (CStageRepository) iter.next() ).clone() );
        }
      }

      return copy;
    }

    catch ( Exception ex )
    {
      // initCause keeps the original exception as the cause; the cast is needed because initCause
      // is declared to return Throwable.
      throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
          + " does not support clone()" ).initCause( ex );
    }
  }

  /**
   * Two profiles are equal when their ids are equal or both null; name, lists and every other
   * field are ignored, so profiles that differ only in name compare equal.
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
   * Lazily creates the list on first access, so this never returns null, even after
   * setCloseRuleSets(null). The returned list is the live field, so changes made through it change
   * the profile.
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
    return repositoryType;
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
   * Matches equals by hashing id only: a null id gives 37 * 17 + 0 = 629, and any other id gives
   * 629 plus its hashCode, with int overflow wrapping.
   */
  public int hashCode()
  {
    int result = 17;

    result = 37 * result + ( id != null ? id.hashCode() : 0 );

    return result;
  }

  /**
   * Removes the first entry equal to the argument, if there is one; absent values are ignored, and
   * a null list is first created empty.
   */
  public void removeCloseRuleSet( String closeRuleSet )
  {
    getCloseRuleSets().remove( closeRuleSet );
  }

  /**
   * Matching uses CCondition's equals, so which entry is removed depends on that class.
   */
  public void removeCondition( CCondition cCondition )
  {
    getConditions().remove( cCondition );
  }

  public void removeFinishNotifyRole( String finishNotifyRole )
  {
    getFinishNotifyRoles().remove( finishNotifyRole );
  }

  public void removeGroupedRepository( CStageRepository cStageRepository )
  {
    getGroupedRepositories().remove( cStageRepository );
  }

  public void removePromoteRuleSet( String promoteRuleSet )
  {
    getPromoteRuleSets().remove( promoteRuleSet );
  }

  public void removePromotionNotifyRole( String promotionNotifyRole )
  {
    getPromotionNotifyRoles().remove( promotionNotifyRole );
  }

  public void removeStagedRepository( CStageRepository cStageRepository )
  {
    getStagedRepositories().remove( cStageRepository );
  }

  public void removeStagingRepository( CStageRepository cStageRepository )
  {
    getStagingRepositories().remove( cStageRepository );
  }

  public void removeTargetGroup( String targetGroup )
  {
    getTargetGroups().remove( targetGroup );
  }

  /**
   * Stores the given list itself, not a copy, so later changes by the caller show through; null is
   * allowed, and the next getter call turns it into an empty list.
   */
  public void setCloseRuleSets( List<String> closeRuleSets )
  {
    this.closeRuleSets = closeRuleSets;
  }

  public void setConditions( List<CCondition> conditions )
  {
    this.conditions = conditions;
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

  public void setId( String id )
  {
    this.id = id;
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
   * Prints only the id, for example id = 'p1', or id = 'null' when id is unset; 128 is just the
   * builder's starting capacity.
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
