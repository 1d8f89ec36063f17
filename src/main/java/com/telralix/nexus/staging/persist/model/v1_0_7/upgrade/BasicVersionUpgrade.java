/*
 * Converts a v1_0_6 staging configuration object graph into the matching v1_0_7 model classes by
 * copying each property into newly built target objects. Every upgrade method comes as a pair: the
 * interface overload allocates an empty v1_0_7 instance and delegates to the two-argument
 * overload, which fills the target it is given and returns it. Conversion runs top-down from the
 * configuration: profiles lead to conditions and stage repositories (which convert their own
 * conditions), and rule sets lead to rules and then rule properties. The class holds no fields, so
 * calls share no state and may come in any order.
 */
package com.telralix.nexus.staging.persist.model.v1_0_7.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Basic version upgrade solution, that merely transforms to new classes. No new properties created nor deleted.
 */
public class BasicVersionUpgrade
    implements VersionUpgrade
{
  /**
   * Allocates a fresh v1_0_7 target for each call, so two calls with the same source give two
   * distinct objects.
   */
  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_6.CCondition cCondition )
  {
    return upgradeCCondition( cCondition, new com.telralix.nexus.staging.persist.model.v1_0_7.CCondition() );
  }

  /**
   * Returns the very instance passed as value, now holding the source's type and value, rather
   * than a copy of it.
   */
  public com.telralix.nexus.staging.persist.model.v1_0_7.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_6.CCondition cCondition,
                                                                                       com.telralix.nexus.staging.persist.model.v1_0_7.CCondition value )
  {
    // A null source yields null and leaves the supplied target untouched; the one-argument
    // overload then simply drops the unused new instance.
    if ( cCondition == null )
    {
      return null;
    }

    value.setType( cCondition.getType() );

    value.setValue( cCondition.getValue() );

    return value;
  }

  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_6.CProfile cProfile )
  {
    return upgradeCProfile( cProfile, new com.telralix.nexus.staging.persist.model.v1_0_7.CProfile() );
  }

  /**
   * Scalars are set straight from the getters, string lists are rebuilt element by element, and
   * condition and repository lists are converted per element through the matching upgrade methods.
   * Every list getter on the source must return non-null, because iterator() is called on each
   * without a check.
   */
  public com.telralix.nexus.staging.persist.model.v1_0_7.CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_6.CProfile cProfile,
                                                                                   com.telralix.nexus.staging.persist.model.v1_0_7.CProfile value )
  {
    if ( cProfile == null )
    {
      return null;
    }

    value.setId( cProfile.getId() );

    value.setName( cProfile.getName() );

    value.setRepositoryTargetId( cProfile.getRepositoryTargetId() );

    value.setRepositoryTemplateId( cProfile.getRepositoryTemplateId() );

    value.setRepositoryType( cProfile.getRepositoryType() );

    // The target gets its own new ArrayList rather than the source's list instance; the String
    // elements themselves are shared, which is harmless since strings are immutable.
    List targetGroups = new ArrayList();

    Iterator targetGroupsIter = cProfile.getTargetGroups().iterator();

    while ( targetGroupsIter.hasNext() )
    {
      // The raw iterator forces a cast, so any element that is not a String throws
      // ClassCastException here.
      String item = (String) targetGroupsIter.next();

      targetGroups.add( item );
    }
    value.setTargetGroups( targetGroups );

    List finishNotifyRoles = new ArrayList();

    Iterator finishNotifyRolesIter = cProfile.getFinishNotifyRoles().iterator();

    while ( finishNotifyRolesIter.hasNext() )
    {
      String item = (String) finishNotifyRolesIter.next();

      finishNotifyRoles.add( item );
    }
    value.setFinishNotifyRoles( finishNotifyRoles );

    List promotionNotifyRoles = new ArrayList();

    Iterator promotionNotifyRolesIter = cProfile.getPromotionNotifyRoles().iterator();

    while ( promotionNotifyRolesIter.hasNext() )
    {
      String item = (String) promotionNotifyRolesIter.next();

      promotionNotifyRoles.add( item );
    }
    value.setPromotionNotifyRoles( promotionNotifyRoles );

    List dropNotifyRoles = new ArrayList();

    Iterator dropNotifyRolesIter = cProfile.getDropNotifyRoles().iterator();

    while ( dropNotifyRolesIter.hasNext() )
    {
      String item = (String) dropNotifyRolesIter.next();

      dropNotifyRoles.add( item );
    }
    value.setDropNotifyRoles( dropNotifyRoles );

    // Unlike the role lists above, the e-mail values are handed over as returned by the source
    // getters, without being rebuilt.
    value.setFinishNotifyEmails( cProfile.getFinishNotifyEmails() );

    value.setPromotionNotifyEmails( cProfile.getPromotionNotifyEmails() );

    value.setDropNotifyEmails( cProfile.getDropNotifyEmails() );

    List conditions = new ArrayList();

    Iterator conditionsIter = cProfile.getConditions().iterator();

    while ( conditionsIter.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CCondition item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CCondition) conditionsIter.next();

      // A null entry in the source list stays null in the result, because upgradeCCondition
      // returns null for null input; for example [c1, null] becomes [c1', null].
      conditions.add( upgradeCCondition( item ) );
    }
    value.setConditions( conditions );

    List closeRuleSets = new ArrayList();

    Iterator closeRuleSetsIter = cProfile.getCloseRuleSets().iterator();

    while ( closeRuleSetsIter.hasNext() )
    {
      String item = (String) closeRuleSetsIter.next();

      closeRuleSets.add( item );
    }
    value.setCloseRuleSets( closeRuleSets );

    List promoteRuleSets = new ArrayList();

    Iterator promoteRuleSetsIter = cProfile.getPromoteRuleSets().iterator();

    while ( promoteRuleSetsIter.hasNext() )
    {
      String item = (String) promoteRuleSetsIter.next();

      promoteRuleSets.add( item );
    }
    value.setPromoteRuleSets( promoteRuleSets );

    value.setPromoteTargetRepository( cProfile.getPromoteTargetRepository() );

    value.setMode( cProfile.getMode() );

    // The three creator-notification flags are read through the boolean is-getters.
    value.setFinishNotifyCreator( cProfile.isFinishNotifyCreator() );

    value.setPromotionNotifyCreator( cProfile.isPromotionNotifyCreator() );

    value.setDropNotifyCreator( cProfile.isDropNotifyCreator() );

    // Staging, staged and grouped repositories are converted the same way, and each element gets
    // its own new v1_0_7 instance, so a source repository present in two of these lists becomes
    // two separate target objects.
    List stagingRepositories = new ArrayList();

    Iterator stagingRepositoriesIter = cProfile.getStagingRepositories().iterator();

    while ( stagingRepositoriesIter.hasNext() )
    {
      // CStageRepository here is the imported v1_0_6 type; the v1_0_7 type is always written fully
      // qualified.
      CStageRepository item = (CStageRepository) stagingRepositoriesIter.next();

      stagingRepositories.add( upgradeCStageRepository( item ) );
    }
    value.setStagingRepositories( stagingRepositories );

    List stagedRepositories = new ArrayList();

    Iterator stagedRepositoriesIter = cProfile.getStagedRepositories().iterator();

    while ( stagedRepositoriesIter.hasNext() )
    {
      CStageRepository item = (CStageRepository) stagedRepositoriesIter.next();

      stagedRepositories.add( upgradeCStageRepository( item ) );
    }
    value.setStagedRepositories( stagedRepositories );

    List groupedRepositories = new ArrayList();

    Iterator groupedRepositoriesIter = cProfile.getGroupedRepositories().iterator();

    while ( groupedRepositoriesIter.hasNext() )
    {
      CStageRepository item = (CStageRepository) groupedRepositoriesIter.next();

      groupedRepositories.add( upgradeCStageRepository( item ) );
    }
    value.setGroupedRepositories( groupedRepositories );

    return value;
  }

  /**
   * Allocates a new v1_0_7 rule property for the delegate to fill.
   */
  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty cRuleProperty )
  {
    return upgradeCRuleProperty( cRuleProperty, new com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty() );
  }

  /**
   * Copies only key and value; returns null for a null source.
   */
  public com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty cRuleProperty,
                                                                                             com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty value )
  {
    if ( cRuleProperty == null )
    {
      return null;
    }

    value.setKey( cRuleProperty.getKey() );

    value.setValue( cRuleProperty.getValue() );

    return value;
  }

  /**
   * The parameter is the imported v1_0_6 CStageRepository, while the return type is the fully
   * qualified v1_0_7 class.
   */
  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository upgradeCStageRepository( CStageRepository cStageRepository )
  {
    return upgradeCStageRepository( cStageRepository, new com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository() );
  }

  /**
   * Fills the target with the repository's id, converted conditions and its descriptive and
   * timestamp fields, and returns that same target.
   */
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository upgradeCStageRepository( CStageRepository cStageRepository,
                                                                                                   com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository value )
  {
    if ( cStageRepository == null )
    {
      return null;
    }

    value.setId( cStageRepository.getId() );

    // Conditions are converted one by one with the same null-preserving behaviour as in profiles.
    List conditions = new ArrayList();

    Iterator conditionsIter = cStageRepository.getConditions().iterator();

    while ( conditionsIter.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CCondition item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CCondition) conditionsIter.next();

      conditions.add( upgradeCCondition( item ) );
    }
    value.setConditions( conditions );

    value.setDescription( cStageRepository.getDescription() );

    value.setParentId( cStageRepository.getParentId() );

    // Created and closed values are passed across exactly as the getters return them.
    value.setCreated( cStageRepository.getCreated() );

    value.setClosed( cStageRepository.getClosed() );

    value.setName( cStageRepository.getName() );

    return value;
  }

  /**
   * Allocates a new v1_0_7 staging rule for the delegate to fill.
   */
  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule cStagingRule )
  {
    return upgradeCStagingRule( cStagingRule, new com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule() );
  }

  /**
   * Copies name, type and enabled flag, then converts each rule property; null input gives null.
   */
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule cStagingRule,
                                                                                           com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule value )
  {
    if ( cStagingRule == null )
    {
      return null;
    }

    value.setName( cStagingRule.getName() );

    value.setType( cStagingRule.getType() );

    value.setEnabled( cStagingRule.isEnabled() );

    List properties = new ArrayList();

    Iterator propertiesIter = cStagingRule.getProperties().iterator();

    while ( propertiesIter.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty) propertiesIter.next();

      // Each property becomes a new v1_0_7 CRuleProperty, and null entries remain null.
      properties.add( upgradeCRuleProperty( item ) );
    }
    value.setProperties( properties );

    return value;
  }

  /**
   * Allocates a new v1_0_7 rule set for the delegate to fill.
   */
  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet cStagingRuleSet )
  {
    return upgradeCStagingRuleSet( cStagingRuleSet, new com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet() );
  }

  /**
   * Copies id, name and description, then converts the nested rules, which in turn convert their
   * properties.
   */
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet cStagingRuleSet,
                                                                                                 com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet value )
  {
    if ( cStagingRuleSet == null )
    {
      return null;
    }

    value.setId( cStagingRuleSet.getId() );

    value.setName( cStagingRuleSet.getName() );

    value.setDescription( cStagingRuleSet.getDescription() );

    List rules = new ArrayList();

    Iterator rulesIter = cStagingRuleSet.getRules().iterator();

    while ( rulesIter.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule) rulesIter.next();

      // Delegating per rule keeps the whole rule set, rule and property chain converted in one
      // pass.
      rules.add( upgradeCStagingRule( item ) );
    }
    value.setRules( rules );

    return value;
  }

  /**
   * Top-level entry point: converting a Configuration upgrades the entire graph reachable from it.
   */
  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_6.Configuration configuration )
  {
    return upgradeConfiguration( configuration, new com.telralix.nexus.staging.persist.model.v1_0_7.Configuration() );
  }

  /**
   * Builds the target in three steps, namely profiles, profile order and rule sets, each into a
   * new list.
   */
  public com.telralix.nexus.staging.persist.model.v1_0_7.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_6.Configuration configuration,
                                                                                             com.telralix.nexus.staging.persist.model.v1_0_7.Configuration value )
  {
    if ( configuration == null )
    {
      return null;
    }

    // The version value is copied verbatim from the source, like every other scalar in this class.
    value.setVersion( configuration.getVersion() );

    value.setAutoStagingEnabled( configuration.isAutoStagingEnabled() );

    List profiles = new ArrayList();

    Iterator profilesIter = configuration.getProfiles().iterator();

    while ( profilesIter.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CProfile item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CProfile) profilesIter.next();

      // Each profile conversion also converts that profile's conditions and its staging, staged
      // and grouped repositories.
      profiles.add( upgradeCProfile( item ) );
    }
    value.setProfiles( profiles );

    List profileOrder = new ArrayList();

    Iterator profileOrderIter = configuration.getProfileOrder().iterator();

    // Entries are appended in the order the source iterator yields them, so an ordered source list
    // keeps its order; for example ["a", "b"] stays ["a", "b"].
    while ( profileOrderIter.hasNext() )
    {
      String item = (String) profileOrderIter.next();

      profileOrder.add( item );
    }
    value.setProfileOrder( profileOrder );

    List ruleSets = new ArrayList();

    Iterator ruleSetsIter = configuration.getRuleSets().iterator();

    while ( ruleSetsIter.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet) ruleSetsIter.next();

      // Rule sets are converted after profiles, but since the two parts do not reference each
      // other during conversion the order is not significant.
      ruleSets.add( upgradeCStagingRuleSet( item ) );
    }
    value.setRuleSets( ruleSets );

    return value;
  }
}
