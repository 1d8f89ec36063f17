/*
 * Holds one staging profile as a mutable, serializable bean: scalar settings such as id,
 * repository target, template, type and mode, three notify-creator flags, and lists of roles,
 * rule-set names, conditions and repository records. Every list field starts null, and its getter
 * creates an empty ArrayList on first access; the add and remove helpers go through those getters,
 * so they work on a fresh instance. Setters store the caller's list as given. Equality, hashing
 * and the string form depend on the id alone, while clone returns a copy with new lists whose
 * condition and repository elements are themselves cloned.
 */
package com.telralix.nexus.staging.persist.model.v1_0_6;

import java.io.Serializable;
import java.util.List;

public class CProfile
    implements Serializable, Cloneable
{
  /**
   * The only field read by equals, hashCode and toString. Changing it while the profile sits in a
   * hash-based set or serves as a map key leaves it stored under the old hash.
   */
  private String id;

  private String name;

  private String repositoryTargetId;

  private String repositoryTemplateId;

  private String repositoryType;

  private List<String> targetGroups;

  private List<String> finishNotifyRoles;

  private List<String> promotionNotifyRoles;

  private List<String> dropNotifyRoles;

  private String finishNotifyEmails;

  private String promotionNotifyEmails;

  private String dropNotifyEmails;

  private List<CCondition> conditions;

  private List<String> closeRuleSets;

  private List<String> promoteRuleSets;

  private String promoteTargetRepository;

  private String mode;

  /**
   * These three flags start true, so a newly built profile has creator notification enabled for
   * finish, promotion and drop unless a setter turns it off.
   */
  private boolean finishNotifyCreator = true;

  private boolean promotionNotifyCreator = true;

  private boolean dropNotifyCreator = true;

  private List<CStageRepository> stagingRepositories;

  private List<CStageRepository> stagedRepositories;

  private List<CStageRepository> groupedRepositories;


  /**
   * Each add goes through the lazy getter, so the first add on a null list creates it. Nothing
   * checks for duplicates, so adding the same value twice stores it twice.
   */
  public void addCloseRuleSet( String closeRuleSet )
  {
    getCloseRuleSets().add( closeRuleSet );
  }

  public void addCondition( CCondition cCondition )
  {
    getConditions().add( cCondition );
  }

  public void addDropNotifyRole( String role )
  {
    getDropNotifyRoles().add( role );
  }

  public void addFinishNotifyRole( String role )
  {
    getFinishNotifyRoles().add( role );
  }

  public void addGroupedRepository( CStageRepository cStageRepository )
  {
    getGroupedRepositories().add( cStageRepository );
  }

  public void addPromoteRuleSet( String promoteRuleSet )
  {
    getPromoteRuleSets().add( promoteRuleSet );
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

  /**
   * super.clone first makes a shallow copy, so Strings and booleans carry over unchanged. Each
   * non-null list is then replaced in the copy, and a null list stays null instead of being
   * created.
   */
  @Override
  public CProfile clone()
  {
    try
    {
      CProfile copy = (CProfile) super.clone();
      // String lists only need a new container because their elements are immutable; after this,
      // adding to the copy's list leaves the original's list unchanged.
      if ( targetGroups != null )
      {
        copy.targetGroups = new java.util.ArrayList<String>();
        copy.targetGroups.addAll( targetGroups );
      }
      if ( finishNotifyRoles != null )
      {
        copy.finishNotifyRoles = new java.util.ArrayList<String>();
        copy.finishNotifyRoles.addAll( finishNotifyRoles );
      }
      if ( promotionNotifyRoles != null )
      {
        copy.promotionNotifyRoles = new java.util.ArrayList<String>();
        copy.promotionNotifyRoles.addAll( promotionNotifyRoles );
      }
      if ( dropNotifyRoles != null )
      {
        copy.dropNotifyRoles = new java.util.ArrayList<String>();
        copy.dropNotifyRoles.addAll( dropNotifyRoles );
      }
      // Conditions are cloned one by one, so editing a condition through the copy does not touch
      // the original. A null element would throw here and end up in the catch below.
      if ( conditions != null )
      {
        copy.conditions = new java.util.ArrayList<CCondition>();
        for ( CCondition item : this.conditions )
        {
          copy.conditions.add( item.clone() );
        }
      }
      if ( closeRuleSets != null )
      {
        copy.closeRuleSets = new java.util.ArrayList<String>();
        copy.closeRuleSets.addAll( closeRuleSets );
      }
      if ( promoteRuleSets != null )
      {
        copy.promoteRuleSets = new java.util.ArrayList<String>();
        copy.promoteRuleSets.addAll( promoteRuleSets );
      }
      // The three repository lists get the same element-by-element cloning as conditions, each
      // into its own new ArrayList.
      if ( stagingRepositories != null )
      {
        copy.stagingRepositories = new java.util.ArrayList<CStageRepository>();
        for ( CStageRepository item : this.stagingRepositories )
        {
          copy.stagingRepositories.add( item.clone() );
        }
      }
      if ( stagedRepositories != null )
      {
        copy.stagedRepositories = new java.util.ArrayList<CStageRepository>();
        for ( CStageRepository item : this.stagedRepositories )
        {
          copy.stagedRepositories.add( item.clone() );
        }
      }
      if ( groupedRepositories != null )
      {
        copy.groupedRepositories = new java.util.ArrayList<CStageRepository>();
        for ( CStageRepository item : this.groupedRepositories )
        {
          copy.groupedRepositories.add( item.clone() );
        }
      }
      return copy;
    }
    catch ( Exception ex )
    {
      // initCause returns Throwable, hence the cast. Any exception raised while copying, including
      // one from an element's clone, surfaces as UnsupportedOperationException with that exception
      // as its cause.
      throw (RuntimeException) new UnsupportedOperationException( this.getClass().getName()
          + " does not support clone()" ).initCause( ex );
    }
  }

  /**
   * Only the id is compared, so two profiles with the same id but different names or lists are
   * equal, and two profiles with null ids are equal too. The instanceof check also accepts
   * subclasses.
   */
  @Override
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
   * Like the other list getters, this creates the list when it is null and returns the live list
   * itself, so changes the caller makes to it change this profile.
   */
  public List<String> getCloseRuleSets()
  {
    if ( this.closeRuleSets == null )
    {
      this.closeRuleSets = new java.util.ArrayList<String>();
    }
    return this.closeRuleSets;
  }

  public List<CCondition> getConditions()
  {
    if ( this.conditions == null )
    {
      this.conditions = new java.util.ArrayList<CCondition>();
    }
    return this.conditions;
  }

  /**
   * The three email getters return the stored string unchanged and may return null; unlike the
   * lists, nothing creates a default value.
   */
  public String getDropNotifyEmails()
  {
    return this.dropNotifyEmails;
  }

  public List<String> getDropNotifyRoles()
  {
    if ( this.dropNotifyRoles == null )
    {
      this.dropNotifyRoles = new java.util.ArrayList<String>();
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
      this.finishNotifyRoles = new java.util.ArrayList<String>();
    }
    return this.finishNotifyRoles;
  }

  public List<CStageRepository> getGroupedRepositories()
  {
    if ( this.groupedRepositories == null )
    {
      this.groupedRepositories = new java.util.ArrayList<CStageRepository>();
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
      this.promoteRuleSets = new java.util.ArrayList<String>();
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
      this.promotionNotifyRoles = new java.util.ArrayList<String>();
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
      this.stagedRepositories = new java.util.ArrayList<CStageRepository>();
    }
    return this.stagedRepositories;
  }

  public List<CStageRepository> getStagingRepositories()
  {
    if ( this.stagingRepositories == null )
    {
      this.stagingRepositories = new java.util.ArrayList<CStageRepository>();
    }
    return this.stagingRepositories;
  }

  public List<String> getTargetGroups()
  {
    if ( this.targetGroups == null )
    {
      this.targetGroups = new java.util.ArrayList<String>();
    }
    return this.targetGroups;
  }

  /**
   * Uses the same single field as equals, which keeps equal profiles at equal hashes. With a null
   * id the result is 37 * 17 + 0 = 629.
   */
  @Override
  public int hashCode()
  {
    int result = 17;
    result = 37 * result + ( this.id != null ? this.id.hashCode() : 0 );
    return result;
  }

  /**
   * These return the flag fields directly; a profile nobody has changed reports true for all
   * three.
   */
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
   * Remove deletes only the first element equal to the argument and does nothing if none matches.
   * On a null list the getter first creates an empty list, so afterwards the field is no longer
   * null.
   */
  public void removeCloseRuleSet( String closeRuleSet )
  {
    getCloseRuleSets().remove( closeRuleSet );
  }

  /**
   * For conditions and repository records, the match relies on the element type's own equals, not
   * on identity.
   */
  public void removeCondition( CCondition cCondition )
  {
    getConditions().remove( cCondition );
  }

  public void removeDropNotifyRole( String role )
  {
    getDropNotifyRoles().remove( role );
  }

  public void removeFinishNotifyRole( String role )
  {
    getFinishNotifyRoles().remove( role );
  }

  public void removeGroupedRepository( CStageRepository cStageRepository )
  {
    getGroupedRepositories().remove( cStageRepository );
  }

  public void removePromoteRuleSet( String promoteRuleSet )
  {
    getPromoteRuleSets().remove( promoteRuleSet );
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

  public void removeTargetGroup( String targetGroup )
  {
    getTargetGroups().remove( targetGroup );
  }

  /**
   * The list is kept as passed, not copied, so the caller and this profile share it. Passing null
   * sets the field back to null, and the next getter call creates an empty list.
   */
  public void setCloseRuleSets( List<String> closeRuleSets )
  {
    this.closeRuleSets = closeRuleSets;
  }

  public void setConditions( List<CCondition> conditions )
  {
    this.conditions = conditions;
  }

  /**
   * The boolean setters simply overwrite the flag.
   */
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
   * Setting the repository lists shares the caller's list in the same way; clone later copies it
   * if it is non-null.
   */
  public void setGroupedRepositories( List<CStageRepository> groupedRepositories )
  {
    this.groupedRepositories = groupedRepositories;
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
   * Prints only the id, so a profile with no id prints as id = 'null'. The other fields never
   * appear in this output.
   */
  @Override
  public String toString()
  {
    StringBuilder buf = new StringBuilder( 128 );
    buf.append( "id = '" );
    buf.append( this.getId() );
    buf.append( "'" );
    return buf.toString();
  }
}
