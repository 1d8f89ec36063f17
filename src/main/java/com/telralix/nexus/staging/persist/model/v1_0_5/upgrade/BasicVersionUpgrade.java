/*
 * Converts a staging configuration from the v1_0_4 model types to the v1_0_5 types by building new
 * objects and copying the fields across. Each model type has a pair of methods. The one-argument
 * version, required by VersionUpgrade, creates an empty target and hands it to the two-argument
 * version, which fills a target the caller supplies. The conversion recurses down the tree: a
 * configuration upgrades its profiles and rule sets, a profile upgrades its conditions and three
 * repository lists, a repository upgrades its conditions, and a rule set upgrades its rules and
 * their properties. The class declares no fields, so calls share no state and need no particular
 * order.
 */
package com.telralix.nexus.staging.persist.model.v1_0_5.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_5.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_5.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_5.Configuration;

/**
 * Copies the v1_0_4 model into the v1_0_5 model.
 */
public class BasicVersionUpgrade
    implements VersionUpgrade
{
  /**
   * A new target is created even when old is null. In that case the delegate returns null and the
   * fresh object is dropped, so callers must check for a null result rather than an empty
   * condition.
   */
  @Override
  public CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_0_4.CCondition old )
  {
    CCondition newModel = new CCondition();
    return upgradeCCondition( old, newModel );
  }

  /**
   * Fills the given target in place and returns that same instance, which lets a caller reuse an
   * existing v1_0_5 object. On null input, newModel is left untouched and null is returned instead
   * of the target.
   */
  public CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_0_4.CCondition old,
                                       final CCondition newModel )
  {
    // Null passes through instead of raising an error. Because of this, the list loops in the
    // other methods add a null entry wherever the old list holds one, rather than failing or
    // skipping it.
    if ( old == null )
    {
      return null;
    }

    // attributes
    newModel.setType( old.getType() );
    newModel.setValue( old.getValue() );

    return newModel;
  }

  @Override
  public CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_0_4.CProfile old )
  {
    CProfile newModel = new CProfile();
    return upgradeCProfile( old, newModel );
  }

  /**
   * Upgrades a profile. It copies the scalar fields directly and rebuilds each list, upgrading
   * nested conditions and repositories through their own methods.
   */
  public CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_0_4.CProfile old,
                                   final CProfile newModel )
  {
    if ( old == null )
    {
      return null;
    }

    // attributes
    newModel.setId( old.getId() );
    newModel.setName( old.getName() );
    newModel.setRepositoryTargetId( old.getRepositoryTargetId() );
    newModel.setRepositoryTemplateId( old.getRepositoryTemplateId() );
    newModel.setRepositoryType( old.getRepositoryType() );

    {
      // Each list is built as a new ArrayList and filled in the old list's iteration order, so
      // positions carry over. An empty old list gives an empty new list, not null.
      java.util.List<java.lang.String> targetGroups = new java.util.ArrayList<java.lang.String>();
      newModel.setTargetGroups( targetGroups );
      // This uses a raw Iterator with an explicit cast. An element of another type would surface
      // as a ClassCastException at this cast at runtime, not as a compile error.
      for ( java.util.Iterator i = old.getTargetGroups().iterator(); i.hasNext(); )
      {
        java.lang.String targetGroup = (java.lang.String) i.next();
        targetGroups.add( targetGroup );
      }
    }

    {
      java.util.List<java.lang.String> finishNotifyRoles = new java.util.ArrayList<java.lang.String>();
      newModel.setFinishNotifyRoles( finishNotifyRoles );
      for ( java.util.Iterator i = old.getFinishNotifyRoles().iterator(); i.hasNext(); )
      {
        java.lang.String roleId = (java.lang.String) i.next();
        finishNotifyRoles.add( roleId );
      }
    }

    {
      java.util.List<java.lang.String> promotionNotifyRoles = new java.util.ArrayList<java.lang.String>();
      newModel.setPromotionNotifyRoles( promotionNotifyRoles );
      for ( java.util.Iterator i = old.getPromotionNotifyRoles().iterator(); i.hasNext(); )
      {
        java.lang.String roleId = (java.lang.String) i.next();
        promotionNotifyRoles.add( roleId );
      }
    }
    // The two email values are passed on exactly as the old getters return them. They are not
    // rebuilt element by element like the role lists above.
    newModel.setFinishNotifyEmails( old.getFinishNotifyEmails() );

    newModel.setPromotionNotifyEmails( old.getPromotionNotifyEmails() );

    {
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CCondition> conditions =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CCondition>();
      newModel.setConditions( conditions );
      // Each condition goes through upgradeCCondition. For example, an old list [c1, null, c2]
      // becomes three entries: a new CCondition for c1, a null, and a new CCondition for c2.
      for ( java.util.Iterator i = old.getConditions().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CCondition old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CCondition) i.next();
        conditions.add( upgradeCCondition( old_element ) );
      }
    }

    {
      // Close and promote rule sets are kept as id strings, not upgraded objects. Nothing here
      // checks that each id matches a rule set in the configuration.
      java.util.List<java.lang.String> closeRuleSets = new java.util.ArrayList<java.lang.String>();
      newModel.setCloseRuleSets( closeRuleSets );
      for ( java.util.Iterator i = old.getCloseRuleSets().iterator(); i.hasNext(); )
      {
        java.lang.String ruleSetId = (java.lang.String) i.next();
        closeRuleSets.add( ruleSetId );
      }
    }

    {
      java.util.List<java.lang.String> promoteRuleSets = new java.util.ArrayList<java.lang.String>();
      newModel.setPromoteRuleSets( promoteRuleSets );
      for ( java.util.Iterator i = old.getPromoteRuleSets().iterator(); i.hasNext(); )
      {
        java.lang.String ruleSetId = (java.lang.String) i.next();
        promoteRuleSets.add( ruleSetId );
      }
    }
    newModel.setPromoteTargetRepository( old.getPromoteTargetRepository() );

    {
      // The three repository lists are upgraded independently. An old repository object that
      // appears in two of them yields two separate new CStageRepository instances, so identity
      // shared across lists does not survive the upgrade.
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository> stagingRepositories =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository>();
      newModel.setStagingRepositories( stagingRepositories );
      for ( java.util.Iterator i = old.getStagingRepositories().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository) i.next();
        // A null entry in the old list stays null here, because upgradeCStageRepository returns
        // null for null input.
        stagingRepositories.add( upgradeCStageRepository( old_element ) );
      }
    }

    {
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository> stagedRepositories =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository>();
      newModel.setStagedRepositories( stagedRepositories );
      for ( java.util.Iterator i = old.getStagedRepositories().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository) i.next();
        stagedRepositories.add( upgradeCStageRepository( old_element ) );
      }
    }

    {
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository> groupedRepositories =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository>();
      newModel.setGroupedRepositories( groupedRepositories );
      for ( java.util.Iterator i = old.getGroupedRepositories().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository) i.next();
        groupedRepositories.add( upgradeCStageRepository( old_element ) );
      }
    }

    // The returned object is the newModel passed in, now carrying every list built above.
    return newModel;
  }

  @Override
  public CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty old )
  {
    CRuleProperty newModel = new CRuleProperty();
    return upgradeCRuleProperty( old, newModel );
  }

  public CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty old,
                                             final CRuleProperty newModel )
  {
    if ( old == null )
    {
      return null;
    }

    // attributes
    newModel.setKey( old.getKey() );
    newModel.setValue( old.getValue() );

    return newModel;
  }

  /**
   * Same wrapper pattern as upgradeCCondition. A fresh repository is created and filled by the
   * two-argument overload below.
   */
  @Override
  public CStageRepository upgradeCStageRepository( final com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository old )
  {
    CStageRepository newModel = new CStageRepository();
    return upgradeCStageRepository( old, newModel );
  }

  /**
   * Copies the id, rebuilds the condition list, then copies the descriptive and timestamp-like
   * fields. Null input returns null before any field is read.
   */
  public CStageRepository upgradeCStageRepository( final com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository old,
                                                   final CStageRepository newModel )
  {
    if ( old == null )
    {
      return null;
    }

    // attributes
    newModel.setId( old.getId() );

    {
      // Conditions use the same upgradeCCondition path as profile conditions, so null elements and
      // ordering behave the same way.
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CCondition> conditions =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CCondition>();
      newModel.setConditions( conditions );
      for ( java.util.Iterator i = old.getConditions().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CCondition old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CCondition) i.next();
        conditions.add( upgradeCCondition( old_element ) );
      }
    }

    newModel.setDescription( old.getDescription() );
    newModel.setCreated( old.getCreated() );
    newModel.setClosed( old.getClosed() );
    newModel.setName( old.getName() );

    return newModel;
  }

  @Override
  public CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule old )
  {
    CStagingRule newModel = new CStagingRule();
    return upgradeCStagingRule( old, newModel );
  }

  /**
   * Copies name, type and the enabled flag, then rebuilds the property list. A null property
   * element stays null in the new list.
   */
  public CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule old,
                                           final CStagingRule newModel )
  {
    if ( old == null )
    {
      return null;
    }

    // attributes
    newModel.setName( old.getName() );
    newModel.setType( old.getType() );

    // The boolean is read through isEnabled, so its value carries over exactly with no default
    // substituted.
    newModel.setEnabled( old.isEnabled() );

    {
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty> properties =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty>();
      newModel.setProperties( properties );
      for ( java.util.Iterator i = old.getProperties().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty) i.next();
        // Each property becomes a new CRuleProperty holding the same key and value through
        // upgradeCRuleProperty.
        properties.add( upgradeCRuleProperty( old_element ) );
      }
    }

    return newModel;
  }

  @Override
  public CStagingRuleSet upgradeCStagingRuleSet(
                                                 final com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet old )
  {
    CStagingRuleSet newModel = new CStagingRuleSet();
    return upgradeCStagingRuleSet( old, newModel );
  }

  /**
   * Upgrades a rule set. It copies id, name and description, then upgrades each rule, which in
   * turn upgrades its properties. One call therefore walks two levels down the tree.
   */
  public CStagingRuleSet upgradeCStagingRuleSet(
                                                 final com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet old,
                                                 final CStagingRuleSet newModel )
  {
    if ( old == null )
    {
      return null;
    }

    // attributes
    newModel.setId( old.getId() );
    newModel.setName( old.getName() );
    newModel.setDescription( old.getDescription() );

    {
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule> rules =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule>();
      newModel.setRules( rules );
      for ( java.util.Iterator i = old.getRules().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule) i.next();
        // Rule order is preserved. For example, rules [r1, r2] become [upgraded r1, upgraded r2]
        // at the same positions.
        rules.add( upgradeCStagingRule( old_element ) );
      }
    }

    return newModel;
  }

  @Override
  public Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_0_4.Configuration old )
  {
    Configuration newModel = new Configuration();
    return upgradeConfiguration( old, newModel );
  }

  /**
   * Root of the conversion. One call here upgrades the whole tree below: profiles with their
   * conditions and repositories, and rule sets with their rules and properties.
   */
  public Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_0_4.Configuration old,
                                             final Configuration newModel )
  {
    if ( old == null )
    {
      return null;
    }

    // attributes
    newModel.setVersion( old.getVersion() );

    // The auto-staging flag is copied as a plain boolean alongside the version value from the line
    // above.
    newModel.setAutoStagingEnabled( old.isAutoStagingEnabled() );

    {
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CProfile> profiles =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CProfile>();
      newModel.setProfiles( profiles );
      for ( java.util.Iterator i = old.getProfiles().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CProfile old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CProfile) i.next();
        // Each profile is upgraded in full through upgradeCProfile, which is the most expensive
        // step because it rebuilds many nested lists.
        profiles.add( upgradeCProfile( old_element ) );
      }
    }

    {
      // profileOrder holds only id strings, copied as they are. Nothing here checks them against
      // the profiles upgraded above, so any mismatch in the old data carries over unchanged.
      java.util.List<java.lang.String> profileOrder = new java.util.ArrayList<java.lang.String>();
      newModel.setProfileOrder( profileOrder );
      for ( java.util.Iterator i = old.getProfileOrder().iterator(); i.hasNext(); )
      {
        java.lang.String profileId = (java.lang.String) i.next();
        profileOrder.add( profileId );
      }
    }

    {
      java.util.List<com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet> ruleSets =
          new java.util.ArrayList<com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet>();
      newModel.setRuleSets( ruleSets );
      for ( java.util.Iterator i = old.getRuleSets().iterator(); i.hasNext(); )
      {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet old_element =
            (com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet) i.next();
        // Rule sets are upgraded after profiles. The order does not matter, because the profile
        // conversion reads rule-set ids only as strings and never looks up these objects.
        ruleSets.add( upgradeCStagingRuleSet( old_element ) );
      }
    }

    // The returned configuration is the newModel passed in, now holding upgraded profiles, profile
    // order and rule sets.
    return newModel;
  }
}
