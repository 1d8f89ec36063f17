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
  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_6.CCondition cCondition )
  {
    return upgradeCCondition( cCondition, new com.telralix.nexus.staging.persist.model.v1_0_7.CCondition() );
  }

  public com.telralix.nexus.staging.persist.model.v1_0_7.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_6.CCondition cCondition,
                                                                                       com.telralix.nexus.staging.persist.model.v1_0_7.CCondition value )
  {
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

    List targetGroups = new ArrayList();

    Iterator it000 = cProfile.getTargetGroups().iterator();

    while ( it000.hasNext() )
    {
      String item = (String) it000.next();

      targetGroups.add( item );
    }
    value.setTargetGroups( targetGroups );

    List finishNotifyRoles = new ArrayList();

    Iterator it001 = cProfile.getFinishNotifyRoles().iterator();

    while ( it001.hasNext() )
    {
      String item = (String) it001.next();

      finishNotifyRoles.add( item );
    }
    value.setFinishNotifyRoles( finishNotifyRoles );

    List promotionNotifyRoles = new ArrayList();

    Iterator it002 = cProfile.getPromotionNotifyRoles().iterator();

    while ( it002.hasNext() )
    {
      String item = (String) it002.next();

      promotionNotifyRoles.add( item );
    }
    value.setPromotionNotifyRoles( promotionNotifyRoles );

    List dropNotifyRoles = new ArrayList();

    Iterator it003 = cProfile.getDropNotifyRoles().iterator();

    while ( it003.hasNext() )
    {
      String item = (String) it003.next();

      dropNotifyRoles.add( item );
    }
    value.setDropNotifyRoles( dropNotifyRoles );

    value.setFinishNotifyEmails( cProfile.getFinishNotifyEmails() );

    value.setPromotionNotifyEmails( cProfile.getPromotionNotifyEmails() );

    value.setDropNotifyEmails( cProfile.getDropNotifyEmails() );

    List conditions = new ArrayList();

    Iterator it004 = cProfile.getConditions().iterator();

    while ( it004.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CCondition item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CCondition) it004.next();

      conditions.add( upgradeCCondition( item ) );
    }
    value.setConditions( conditions );

    List closeRuleSets = new ArrayList();

    Iterator it005 = cProfile.getCloseRuleSets().iterator();

    while ( it005.hasNext() )
    {
      String item = (String) it005.next();

      closeRuleSets.add( item );
    }
    value.setCloseRuleSets( closeRuleSets );

    List promoteRuleSets = new ArrayList();

    Iterator it006 = cProfile.getPromoteRuleSets().iterator();

    while ( it006.hasNext() )
    {
      String item = (String) it006.next();

      promoteRuleSets.add( item );
    }
    value.setPromoteRuleSets( promoteRuleSets );

    value.setPromoteTargetRepository( cProfile.getPromoteTargetRepository() );

    value.setMode( cProfile.getMode() );

    value.setFinishNotifyCreator( cProfile.isFinishNotifyCreator() );

    value.setPromotionNotifyCreator( cProfile.isPromotionNotifyCreator() );

    value.setDropNotifyCreator( cProfile.isDropNotifyCreator() );

    List stagingRepositories = new ArrayList();

    Iterator it007 = cProfile.getStagingRepositories().iterator();

    while ( it007.hasNext() )
    {
      CStageRepository item = (CStageRepository) it007.next();

      stagingRepositories.add( upgradeCStageRepository( item ) );
    }
    value.setStagingRepositories( stagingRepositories );

    List stagedRepositories = new ArrayList();

    Iterator it008 = cProfile.getStagedRepositories().iterator();

    while ( it008.hasNext() )
    {
      CStageRepository item = (CStageRepository) it008.next();

      stagedRepositories.add( upgradeCStageRepository( item ) );
    }
    value.setStagedRepositories( stagedRepositories );

    List groupedRepositories = new ArrayList();

    Iterator it009 = cProfile.getGroupedRepositories().iterator();

    while ( it009.hasNext() )
    {
      CStageRepository item = (CStageRepository) it009.next();

      groupedRepositories.add( upgradeCStageRepository( item ) );
    }
    value.setGroupedRepositories( groupedRepositories );

    return value;
  }

  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty cRuleProperty )
  {
    return upgradeCRuleProperty( cRuleProperty, new com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty() );
  }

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

  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository upgradeCStageRepository( CStageRepository cStageRepository )
  {
    return upgradeCStageRepository( cStageRepository, new com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository() );
  }

  public com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository upgradeCStageRepository( CStageRepository cStageRepository,
                                                                                                   com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository value )
  {
    if ( cStageRepository == null )
    {
      return null;
    }

    value.setId( cStageRepository.getId() );

    List conditions = new ArrayList();

    Iterator it010 = cStageRepository.getConditions().iterator();

    while ( it010.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CCondition item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CCondition) it010.next();

      conditions.add( upgradeCCondition( item ) );
    }
    value.setConditions( conditions );

    value.setDescription( cStageRepository.getDescription() );

    value.setParentId( cStageRepository.getParentId() );

    value.setCreated( cStageRepository.getCreated() );

    value.setClosed( cStageRepository.getClosed() );

    value.setName( cStageRepository.getName() );

    return value;
  }

  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule cStagingRule )
  {
    return upgradeCStagingRule( cStagingRule, new com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule() );
  }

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

    Iterator it011 = cStagingRule.getProperties().iterator();

    while ( it011.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty) it011.next();

      properties.add( upgradeCRuleProperty( item ) );
    }
    value.setProperties( properties );

    return value;
  }

  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet cStagingRuleSet )
  {
    return upgradeCStagingRuleSet( cStagingRuleSet, new com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet() );
  }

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

    Iterator it012 = cStagingRuleSet.getRules().iterator();

    while ( it012.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule) it012.next();

      rules.add( upgradeCStagingRule( item ) );
    }
    value.setRules( rules );

    return value;
  }

  @Override
  public com.telralix.nexus.staging.persist.model.v1_0_7.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_6.Configuration configuration )
  {
    return upgradeConfiguration( configuration, new com.telralix.nexus.staging.persist.model.v1_0_7.Configuration() );
  }

  public com.telralix.nexus.staging.persist.model.v1_0_7.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_6.Configuration configuration,
                                                                                             com.telralix.nexus.staging.persist.model.v1_0_7.Configuration value )
  {
    if ( configuration == null )
    {
      return null;
    }

    value.setVersion( configuration.getVersion() );

    value.setAutoStagingEnabled( configuration.isAutoStagingEnabled() );

    List profiles = new ArrayList();

    Iterator it013 = configuration.getProfiles().iterator();

    while ( it013.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CProfile item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CProfile) it013.next();

      profiles.add( upgradeCProfile( item ) );
    }
    value.setProfiles( profiles );

    List profileOrder = new ArrayList();

    Iterator it014 = configuration.getProfileOrder().iterator();

    while ( it014.hasNext() )
    {
      String item = (String) it014.next();

      profileOrder.add( item );
    }
    value.setProfileOrder( profileOrder );

    List ruleSets = new ArrayList();

    Iterator it015 = configuration.getRuleSets().iterator();

    while ( it015.hasNext() )
    {
      com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet item =
          (com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet) it015.next();

      ruleSets.add( upgradeCStagingRuleSet( item ) );
    }
    value.setRuleSets( ruleSets );

    return value;
  }
}
