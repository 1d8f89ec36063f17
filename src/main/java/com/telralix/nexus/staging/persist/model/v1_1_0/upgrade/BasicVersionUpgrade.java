/*
 * Converts the persisted staging configuration model from its v1_0_8 classes into the matching
 * v1_1_0 classes by copying every field one at a time. Each model type has a one-argument method
 * that allocates a fresh v1_1_0 object and passes it to a two-argument overload. That overload
 * fills the caller-supplied target and returns it. upgradeConfiguration is the root of the chain:
 * it walks the profiles with their conditions, and the rule sets with their rules and rule
 * properties, calling the one-argument method for each nested element. The class keeps no fields,
 * so its methods can be called in any order and one instance can be reused.
 */
package com.telralix.nexus.staging.persist.model.v1_1_0.upgrade;

import com.telralix.nexus.staging.persist.model.v1_1_0.CCondition;
import com.telralix.nexus.staging.persist.model.v1_1_0.CProfile;
import com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet;

@SuppressWarnings( { "unchecked", "deprecation" } )
public class BasicVersionUpgrade
    implements VersionUpgrade
{
    // Allocates a new v1_1_0 condition before checking the source. For a null source the overload
    // discards that object and returns null.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CCondition upgradeCCondition(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CCondition cCondition )
    {
      return upgradeCCondition( cCondition,
                                new com.telralix.nexus.staging.persist.model.v1_1_0.CCondition() );
    }

    // Copies type and value into the given target and returns that same object, so a caller that
    // passes its own target sees it mutated. Any other property the target already held is left as
    // it was.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CCondition upgradeCCondition(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CCondition cCondition,
                  com.telralix.nexus.staging.persist.model.v1_1_0.CCondition value )
    {
        // A null source yields null rather than the target, so a caller passing its own target
        // cannot rely on getting that target back.
        if ( cCondition == null )
        {
            return null;
        }
        value.setType( (java.lang.String) cCondition.getType( ) );

        value.setValue( (java.lang.String) cCondition.getValue( ) );

        return value;
    }
    public com.telralix.nexus.staging.persist.model.v1_1_0.CProfile upgradeCProfile(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CProfile cProfile )
    {
      return upgradeCProfile( cProfile,
                                new com.telralix.nexus.staging.persist.model.v1_1_0.CProfile() );
    }

    // Copies the scalar fields, rebuilds each list, upgrades the nested conditions and copies the
    // five boolean flags, then returns the supplied target. Fields the target has that are not set
    // here keep their previous values.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CProfile upgradeCProfile(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CProfile cProfile,
                  com.telralix.nexus.staging.persist.model.v1_1_0.CProfile value )
    {
        // Returns before touching any getter, so a null profile never reaches the list loops.
        if ( cProfile == null )
        {
            return null;
        }
        value.setId( (java.lang.String) cProfile.getId( ) );

        value.setName( (java.lang.String) cProfile.getName( ) );

        value.setRepositoryTargetId( (java.lang.String) cProfile.getRepositoryTargetId( ) );

        value.setRepositoryTemplateId( (java.lang.String) cProfile.getRepositoryTemplateId( ) );

        value.setRepositoryType( (java.lang.String) cProfile.getRepositoryType( ) );
        
        // Each string list is rebuilt element by element into a new ArrayList, so adding to or
        // removing from the target's list cannot change the source list. The String elements
        // themselves are shared. Order and duplicates are kept, and an empty source list gives an
        // empty target list.
        java.util.List<java.lang.String> targetGroups = new java.util.ArrayList<java.lang.String>( );
        
        for ( java.util.Iterator<java.lang.String> targetGroupsIter = cProfile.getTargetGroups( ).iterator( ); targetGroupsIter.hasNext( ); )
        {
          java.lang.String targetGroup = (java.lang.String) targetGroupsIter.next( );
          targetGroups.add( targetGroup );
        }
        value.setTargetGroups( targetGroups );
        
        java.util.List<java.lang.String> finishNotifyRoles = new java.util.ArrayList<java.lang.String>( );
        
        for ( java.util.Iterator<java.lang.String> finishNotifyRolesIter = cProfile.getFinishNotifyRoles( ).iterator( ); finishNotifyRolesIter.hasNext( ); )
        {
          java.lang.String role = (java.lang.String) finishNotifyRolesIter.next( );
          finishNotifyRoles.add( role );
        }
        value.setFinishNotifyRoles( finishNotifyRoles );
        
        java.util.List<java.lang.String> promotionNotifyRoles = new java.util.ArrayList<java.lang.String>( );
        
        for ( java.util.Iterator<java.lang.String> promotionNotifyRolesIter = cProfile.getPromotionNotifyRoles( ).iterator( ); promotionNotifyRolesIter.hasNext( ); )
        {
          java.lang.String role = (java.lang.String) promotionNotifyRolesIter.next( );
          promotionNotifyRoles.add( role );
        }
        value.setPromotionNotifyRoles( promotionNotifyRoles );
        
        java.util.List<java.lang.String> dropNotifyRoles = new java.util.ArrayList<java.lang.String>( );
        
        for ( java.util.Iterator<java.lang.String> dropNotifyRolesIter = cProfile.getDropNotifyRoles( ).iterator( ); dropNotifyRolesIter.hasNext( ); )
        {
          java.lang.String role = (java.lang.String) dropNotifyRolesIter.next( );
          dropNotifyRoles.add( role );
        }
        value.setDropNotifyRoles( dropNotifyRoles );

        value.setFinishNotifyEmails( (java.lang.String) cProfile.getFinishNotifyEmails( ) );

        value.setPromotionNotifyEmails( (java.lang.String) cProfile.getPromotionNotifyEmails( ) );

        value.setDropNotifyEmails( (java.lang.String) cProfile.getDropNotifyEmails( ) );
        
        // CCondition here is the imported v1_1_0 type. Each v1_0_8 element goes through the
        // one-argument upgradeCCondition, so every nested condition gets its own fresh object even
        // when the caller supplied the target profile.
        java.util.List<CCondition> conditions = new java.util.ArrayList<CCondition>( );
        
        for ( java.util.Iterator<com.telralix.nexus.staging.persist.model.v1_0_8.CCondition> conditionsIter = cProfile.getConditions( ).iterator( ); conditionsIter.hasNext( ); ) {
            com.telralix.nexus.staging.persist.model.v1_0_8.CCondition condition = (com.telralix.nexus.staging.persist.model.v1_0_8.CCondition) conditionsIter.next( );
            // A null element comes back from upgradeCCondition as null and is still added, so the
            // upgraded list keeps the source's size and positions: for example, [c1, null] becomes
            // [u1, null].
            conditions.add( upgradeCCondition( condition ) );
        }
        value.setConditions( conditions );
        
        // Rule-set references are copied as plain id strings. They are not resolved or checked
        // against the configuration's rule sets.
        java.util.List<java.lang.String> closeRuleSets = new java.util.ArrayList<java.lang.String>( );
        
        for ( java.util.Iterator<java.lang.String> closeRuleSetsIter = cProfile.getCloseRuleSets( ).iterator( ); closeRuleSetsIter.hasNext( ); )
        {
          java.lang.String ruleSet = (java.lang.String) closeRuleSetsIter.next( );
          closeRuleSets.add( ruleSet );
        }
        value.setCloseRuleSets( closeRuleSets );
        
        java.util.List<java.lang.String> promoteRuleSets = new java.util.ArrayList<java.lang.String>( );
        
        for ( java.util.Iterator<java.lang.String> promoteRuleSetsIter = cProfile.getPromoteRuleSets( ).iterator( ); promoteRuleSetsIter.hasNext( ); )
        {
          java.lang.String ruleSet = (java.lang.String) promoteRuleSetsIter.next( );
          promoteRuleSets.add( ruleSet );
        }
        value.setPromoteRuleSets( promoteRuleSets );

        // The target repository, the mode and the three notify-email strings are copied unchanged,
        // with no parsing or defaults applied.
        value.setPromoteTargetRepository( (java.lang.String) cProfile.getPromoteTargetRepository( ) );
        
        value.setMode( (java.lang.String) cProfile.getMode( ) );

        value.setFinishNotifyCreator( (boolean) cProfile.isFinishNotifyCreator( ) );

        value.setPromotionNotifyCreator( (boolean) cProfile.isPromotionNotifyCreator( ) );
        
        value.setDropNotifyCreator( (boolean) cProfile.isDropNotifyCreator( ) );

        value.setAutoStagingDisabled( (boolean) cProfile.isAutoStagingDisabled( ) );

        value.setRepositoriesSearchable( (boolean) cProfile.isRepositoriesSearchable( ) );

        return value;
    }
    public com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty upgradeCRuleProperty(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty cRuleProperty )
    {
      return upgradeCRuleProperty( cRuleProperty,
                                new com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty() );
    }

    // Copies only key and value. Returns null for a null source, and otherwise returns the
    // passed-in target.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty upgradeCRuleProperty(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty cRuleProperty,
                  com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty value )
    {
        if ( cRuleProperty == null )
        {
            return null;
        }
        value.setKey( (java.lang.String) cRuleProperty.getKey( ) );
        value.setValue( (java.lang.String) cRuleProperty.getValue( ) );
        return value;
    }
    // upgradeConfiguration never calls this method, so stage repositories are upgraded only
    // through a direct call here.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository upgradeCStageRepository(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository cStageRepository )
    {
      return upgradeCStageRepository( cStageRepository,
                                new com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository() );
    }

    // Upgrades the repository's two condition lists separately, then copies the id, the
    // explicitlyCreated flag, the description and the parentId into the supplied target.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository upgradeCStageRepository(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository cStageRepository,
                  com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository value )
    {
        if ( cStageRepository == null )
        {
            return null;
        }
        value.setId( (java.lang.String) cStageRepository.getId( ) );
        
        // Conditions and user conditions stay in two separate lists. Each is upgraded element by
        // element with the same null-element handling as in upgradeCProfile, so the two lists are
        // never merged or reordered.
        java.util.List<CCondition> conditions = new java.util.ArrayList<CCondition>( );
        for ( java.util.Iterator<com.telralix.nexus.staging.persist.model.v1_0_8.CCondition> conditionsIter = cStageRepository.getConditions( ).iterator( ); conditionsIter.hasNext( ); ) {
            com.telralix.nexus.staging.persist.model.v1_0_8.CCondition condition = (com.telralix.nexus.staging.persist.model.v1_0_8.CCondition) conditionsIter.next( );
            conditions.add( upgradeCCondition( condition ) );
        }
        value.setConditions( conditions );

        java.util.List<CCondition> userConditions = new java.util.ArrayList<CCondition>( );
        for ( java.util.Iterator<com.telralix.nexus.staging.persist.model.v1_0_8.CCondition> userConditionsIter = cStageRepository.getUserConditions( ).iterator( ); userConditionsIter.hasNext( ); ) {
            com.telralix.nexus.staging.persist.model.v1_0_8.CCondition condition = (com.telralix.nexus.staging.persist.model.v1_0_8.CCondition) userConditionsIter.next( );
            userConditions.add( upgradeCCondition( condition ) );
        }
        value.setUserConditions( userConditions );

        value.setExplicitlyCreated( cStageRepository.isExplicitlyCreated( ) );

        value.setDescription( (java.lang.String) cStageRepository.getDescription( ) );
        
        // parentId is copied as a plain string. It is not checked against any other repository.
        value.setParentId( (java.lang.String) cStageRepository.getParentId( ) );
        
        return value;
    }
    public com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule upgradeCStagingRule(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule cStagingRule )
    {
      return upgradeCStagingRule( cStagingRule,
                                new com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule() );
    }

    // Copies name, type and enabled, then upgrades each property through the one-argument
    // upgradeCRuleProperty. The rule's property list therefore has the same length and order as
    // the source, with a null property kept as a null entry.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule upgradeCStagingRule(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule cStagingRule,
                  com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule value )
    {
        if ( cStagingRule == null )
        {
            return null;
        }
        value.setName( (java.lang.String) cStagingRule.getName( ) );

        value.setType( (java.lang.String) cStagingRule.getType( ) );

        value.setEnabled( cStagingRule.isEnabled( ) );
        
        // CRuleProperty resolves to the imported v1_1_0 class, so the list holds upgraded objects
        // and never the v1_0_8 originals.
        java.util.List<CRuleProperty> properties = new java.util.ArrayList<CRuleProperty>( );
        for ( java.util.Iterator<com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty> propertiesIter = cStagingRule.getProperties( ).iterator( ); propertiesIter.hasNext( ); ) {
            com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty property = (com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty) propertiesIter.next( );
            properties.add( upgradeCRuleProperty( property ) );
        }
        value.setProperties( properties );

        return value;
    }
    public com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet upgradeCStagingRuleSet(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet cStagingRuleSet )
    {
      return upgradeCStagingRuleSet( cStagingRuleSet,
                                new com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet() );
    }

    // Upgrading a rule set also upgrades each of its rules, and each rule upgrades its own
    // properties, so one call converts the whole tree below the rule set.
    public com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet upgradeCStagingRuleSet(
                  com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet cStagingRuleSet,
                  com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet value )
    {
        if ( cStagingRuleSet == null )
        {
            return null;
        }
        value.setId( (java.lang.String) cStagingRuleSet.getId( ) );

        value.setName( (java.lang.String) cStagingRuleSet.getName( ) );

        value.setDescription( (java.lang.String) cStagingRuleSet.getDescription( ) );
        
        // Rules keep their source order. For example, a set with rules [r1, r2] yields [u1, u2],
        // each with freshly upgraded properties.
        java.util.List<CStagingRule> rules = new java.util.ArrayList<CStagingRule>( );
        for ( java.util.Iterator<com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule> rulesIter = cStagingRuleSet.getRules( ).iterator( ); rulesIter.hasNext( ); ) {
            com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule rule = (com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule) rulesIter.next( );
            rules.add( upgradeCStagingRule( rule ) );
        }
        value.setRules( rules );
        
        return value;
    }
    // Root of the conversion. One call converts the profiles and the rule sets, together with all
    // their nested conditions, rules and properties.
    public com.telralix.nexus.staging.persist.model.v1_1_0.Configuration upgradeConfiguration(
                  com.telralix.nexus.staging.persist.model.v1_0_8.Configuration configuration )
    {
      return upgradeConfiguration( configuration,
                                new com.telralix.nexus.staging.persist.model.v1_1_0.Configuration() );
    }

    public com.telralix.nexus.staging.persist.model.v1_1_0.Configuration upgradeConfiguration(
                  com.telralix.nexus.staging.persist.model.v1_0_8.Configuration configuration,
                  com.telralix.nexus.staging.persist.model.v1_1_0.Configuration value )
    {
        // A null configuration returns null before any nested method runs, so no profile or rule
        // set is touched.
        if ( configuration == null )
        {
            return null;
        }
        
        // The version string is copied unchanged from the v1_0_8 configuration and is not replaced
        // here. The result therefore keeps the old version text unless the caller changes it.
        value.setVersion( (java.lang.String) configuration.getVersion( ) );

        value.setAutoStagingEnabled( configuration.isAutoStagingEnabled( ) );

        // Profiles are upgraded in source order through the one-argument upgradeCProfile, so each
        // profile and its conditions get new objects.
        java.util.List<CProfile> profiles = new java.util.ArrayList<CProfile>( );
        for ( java.util.Iterator<com.telralix.nexus.staging.persist.model.v1_0_8.CProfile> profilesIter = configuration.getProfiles( ).iterator( ); profilesIter.hasNext( ); ) {
            com.telralix.nexus.staging.persist.model.v1_0_8.CProfile profile = (com.telralix.nexus.staging.persist.model.v1_0_8.CProfile) profilesIter.next( );
            profiles.add( upgradeCProfile( profile ) );
        }
        value.setProfiles( profiles );
        
        // Profile ids are copied as plain strings, without checking that a matching profile
        // exists. For example, an order of ["b","a"] stays ["b","a"] even if profile "b" is
        // absent.
        java.util.List<java.lang.String> profileOrder = new java.util.ArrayList<java.lang.String>( );
        for ( java.util.Iterator<java.lang.String> profileOrderIter = configuration.getProfileOrder( ).iterator( ); profileOrderIter.hasNext( ); ) {
            java.lang.String profileId = (java.lang.String) profileOrderIter.next( );
            profileOrder.add( profileId );
        }
        value.setProfileOrder( profileOrder );

        // Rule sets are upgraded last. Their order is independent of the profile lists, because no
        // step reads another step's result.
        java.util.List<CStagingRuleSet> ruleSets = new java.util.ArrayList<CStagingRuleSet>( );
        for ( java.util.Iterator<com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet> ruleSetsIter = configuration.getRuleSets( ).iterator( ); ruleSetsIter.hasNext( ); ) {
            com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet ruleSet = (com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet) ruleSetsIter.next( );
            ruleSets.add( upgradeCStagingRuleSet( ruleSet ) );
        }
        value.setRuleSets( ruleSets );

        // Returns the caller-supplied target, now holding the upgraded profiles, profile order and
        // rule sets.
        return value;
    }
}
