/*
 * Converts a staging configuration held in the v1_0_7 model into a new object graph of the v1_0_8
 * model by copying each field across. Each model type has a pair of methods: a one-argument form
 * creates an empty v1_0_8 object and hands it to a two-argument form, which fills the given target
 * and returns it. Conversion runs top-down: a configuration upgrades its profiles and rule sets, a
 * profile upgrades its conditions and three lists of stage repositories, a stage repository
 * upgrades its conditions, and a rule set upgrades its rules and their properties. A null source
 * yields null at every level.
 */
package com.telralix.nexus.staging.persist.model.v1_0_8.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_8.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_8.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_8.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields, so one instance can be reused for any number of upgrades; the one-argument
 * methods each produce a new target object per call.
 */
public class BasicVersionUpgrade
    implements VersionUpgrade
{
    /**
     * Builds a fresh target so callers never share the result; for a null source the new object is
     * dropped and null is returned instead.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_7.CCondition cCondition )
    {
        return upgradeCCondition( cCondition, new CCondition() );
    }

    /**
     * Fill the fields of value from the fields of cCondition
     * return value
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_7.CCondition cCondition, com.telralix.nexus.staging.persist.model.v1_0_8.CCondition value )
    {
        // A null source leaves value untouched and returns null; the list loops elsewhere add that
        // null as an element, so a source list [a, null] becomes [a', null] with size and order
        // kept.
        if ( cCondition == null )
        {
            return null;
        }
        
        // Only type and value are set; when the caller supplies its own target, any other state it
        // already holds is left as it was.
        value.setType( cCondition.getType() );
        value.setValue( cCondition.getValue() );
        
        return value;
    }

    /**
     * Entry point used by upgradeConfiguration for each profile; creates the v1_0_8 profile that
     * the two-argument form fills.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_7.CProfile cProfile )
    {
        return upgradeCProfile( cProfile, new CProfile() );
    }

    /**
     * Fill the fields of value from the fields of cProfile
     * return value
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_7.CProfile cProfile, com.telralix.nexus.staging.persist.model.v1_0_8.CProfile value )
    {
        if ( cProfile == null )
        {
            return null;
        }
        
        // Scalar fields are handed over exactly as the v1_0_7 getters return them, with no
        // validation or defaulting.
        value.setId( cProfile.getId() );
        value.setName( cProfile.getName() );
        value.setRepositoryTargetId( cProfile.getRepositoryTargetId() );
        value.setRepositoryTemplateId( cProfile.getRepositoryTemplateId() );
        value.setRepositoryType( cProfile.getRepositoryType() );
        {
            // Each string list is rebuilt into a new ArrayList in source order, so the v1_0_8
            // profile holds its own list object while the String elements themselves are shared;
            // duplicates are kept and an empty source gives an empty list.
            List targetGroups = new ArrayList();
            for ( Iterator iterator = cProfile.getTargetGroups().iterator(); iterator.hasNext(); )
            {
                String string = (String) iterator.next();
                
                targetGroups.add( string );
                
            }
            
            value.setTargetGroups( targetGroups );
        }
        {
            List finishNotifyRoles = new ArrayList();
            for ( Iterator iterator = cProfile.getFinishNotifyRoles().iterator(); iterator.hasNext(); )
            {
                String string = (String) iterator.next();
                
                finishNotifyRoles.add( string );
                
            }
            
            value.setFinishNotifyRoles( finishNotifyRoles );
        }
        {
            List promotionNotifyRoles = new ArrayList();
            for ( Iterator iterator = cProfile.getPromotionNotifyRoles().iterator(); iterator.hasNext(); )
            {
                String string = (String) iterator.next();
                
                promotionNotifyRoles.add( string );
                
            }
            
            value.setPromotionNotifyRoles( promotionNotifyRoles );
        }
        {
            List dropNotifyRoles = new ArrayList();
            for ( Iterator iterator = cProfile.getDropNotifyRoles().iterator(); iterator.hasNext(); )
            {
                String string = (String) iterator.next();
                
                dropNotifyRoles.add( string );
                
            }
            
            value.setDropNotifyRoles( dropNotifyRoles );
        }
        // Unlike the role lists above, the email fields are passed straight from getter to setter
        // without being rebuilt.
        value.setFinishNotifyEmails( cProfile.getFinishNotifyEmails() );
        value.setPromotionNotifyEmails( cProfile.getPromotionNotifyEmails() );
        value.setDropNotifyEmails( cProfile.getDropNotifyEmails() );
        {
            // Conditions are converted one by one through upgradeCCondition, so each element
            // becomes a new v1_0_8 condition carrying the same type and value.
            List conditions = new ArrayList();
            for ( Iterator iterator = cProfile.getConditions().iterator(); iterator.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_7.CCondition cCondition = (com.telralix.nexus.staging.persist.model.v1_0_7.CCondition) iterator.next();
                
                conditions.add( upgradeCCondition( cCondition ) );
                
            }
            
            value.setConditions( conditions );
        }
        {
            List closeRuleSets = new ArrayList();
            for ( Iterator iterator = cProfile.getCloseRuleSets().iterator(); iterator.hasNext(); )
            {
                String string = (String) iterator.next();
                
                closeRuleSets.add( string );
                
            }
            
            value.setCloseRuleSets( closeRuleSets );
        }
        {
            List promoteRuleSets = new ArrayList();
            for ( Iterator iterator = cProfile.getPromoteRuleSets().iterator(); iterator.hasNext(); )
            {
                String string = (String) iterator.next();
                
                promoteRuleSets.add( string );
                
            }
            
            value.setPromoteRuleSets( promoteRuleSets );
        }
        // The promote target, mode and the three notify-creator flags are copied as-is, completing
        // the profile's non-list settings.
        value.setPromoteTargetRepository( cProfile.getPromoteTargetRepository() );
        value.setMode( cProfile.getMode() );
        value.setFinishNotifyCreator( cProfile.isFinishNotifyCreator() );
        value.setPromotionNotifyCreator( cProfile.isPromotionNotifyCreator() );
        value.setDropNotifyCreator( cProfile.isDropNotifyCreator() );
        {
            // The staging, staged and grouped lists are each converted separately, so a v1_0_7
            // repository object that appears in two of these lists ends up as two distinct v1_0_8
            // objects.
            List stagingRepositories = new ArrayList();
            for ( Iterator iterator = cProfile.getStagingRepositories().iterator(); iterator.hasNext(); )
            {
                CStageRepository cStageRepository = (CStageRepository) iterator.next();
                
                stagingRepositories.add( upgradeCStageRepository( cStageRepository ) );
                
            }
            
            value.setStagingRepositories( stagingRepositories );
        }
        {
            List stagedRepositories = new ArrayList();
            for ( Iterator iterator = cProfile.getStagedRepositories().iterator(); iterator.hasNext(); )
            {
                CStageRepository cStageRepository = (CStageRepository) iterator.next();
                
                stagedRepositories.add( upgradeCStageRepository( cStageRepository ) );
                
            }
            
            value.setStagedRepositories( stagedRepositories );
        }
        {
            List groupedRepositories = new ArrayList();
            for ( Iterator iterator = cProfile.getGroupedRepositories().iterator(); iterator.hasNext(); )
            {
                CStageRepository cStageRepository = (CStageRepository) iterator.next();
                
                groupedRepositories.add( upgradeCStageRepository( cStageRepository ) );
                
            }
            
            value.setGroupedRepositories( groupedRepositories );
        }
        
        return value;
    }

    /**
     * Creates the v1_0_8 rule property that the two-argument form fills; called once per property
     * by upgradeCStagingRule.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty cRuleProperty )
    {
        return upgradeCRuleProperty( cRuleProperty, new CRuleProperty() );
    }

    /**
     * Fill the fields of value from the fields of cRuleProperty
     * return value
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty cRuleProperty, com.telralix.nexus.staging.persist.model.v1_0_8.CRuleProperty value )
    {
        // Null in, null out, matching the other two-argument methods so a null list element
        // survives as null.
        if ( cRuleProperty == null )
        {
            return null;
        }
        
        value.setKey( cRuleProperty.getKey() );
        value.setValue( cRuleProperty.getValue() );
        
        return value;
    }

    /**
     * The target type is written out in full because the simple name CStageRepository is imported
     * for the v1_0_7 class used in upgradeCProfile.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository cStageRepository )
    {
        return upgradeCStageRepository( cStageRepository, new com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository() );
    }

    /**
     * Fill the fields of value from the fields of cStageRepository
     * return value
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_7.CStageRepository cStageRepository, com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository value )
    {
        if ( cStageRepository == null )
        {
            return null;
        }
        
        // Id is copied first; the nested conditions are then upgraded before the remaining scalar
        // fields.
        value.setId( cStageRepository.getId() );
        {
            // Same element-wise condition upgrade as in upgradeCProfile, so each repository gets
            // its own new v1_0_8 condition objects.
            List conditions = new ArrayList();
            for ( Iterator iterator = cStageRepository.getConditions().iterator(); iterator.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_7.CCondition cCondition = (com.telralix.nexus.staging.persist.model.v1_0_7.CCondition) iterator.next();
                
                conditions.add( upgradeCCondition( cCondition ) );
                
            }
            
            value.setConditions( conditions );
        }
        value.setDescription( cStageRepository.getDescription() );
        value.setParentId( cStageRepository.getParentId() );
        // Created and closed values are passed through exactly as the v1_0_7 getters return them.
        value.setCreated( cStageRepository.getCreated() );
        value.setClosed( cStageRepository.getClosed() );
        value.setName( cStageRepository.getName() );
        
        return value;
    }

    /**
     * Creates the v1_0_8 rule that the two-argument form fills; called once per rule by
     * upgradeCStagingRuleSet.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule cStagingRule )
    {
        return upgradeCStagingRule( cStagingRule, new CStagingRule() );
    }

    /**
     * Fill the fields of value from the fields of cStagingRule
     * return value
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule cStagingRule, com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRule value )
    {
        if ( cStagingRule == null )
        {
            return null;
        }
        
        value.setName( cStagingRule.getName() );
        value.setType( cStagingRule.getType() );
        // The enabled flag is carried across so a rule disabled in v1_0_7 stays disabled after the
        // upgrade.
        value.setEnabled( cStagingRule.isEnabled() );
        {
            // Properties go through upgradeCRuleProperty, so each key/value pair becomes a new
            // v1_0_8 property in the same order.
            List properties = new ArrayList();
            for ( Iterator iterator = cStagingRule.getProperties().iterator(); iterator.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty cRuleProperty = (com.telralix.nexus.staging.persist.model.v1_0_7.CRuleProperty) iterator.next();
                
                properties.add( upgradeCRuleProperty( cRuleProperty ) );
                
            }
            
            value.setProperties( properties );
        }
        
        return value;
    }

    /**
     * Creates the v1_0_8 rule set for the two-argument form; used by upgradeConfiguration for each
     * rule set.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet cStagingRuleSet )
    {
        return upgradeCStagingRuleSet( cStagingRuleSet, new CStagingRuleSet() );
    }

    /**
     * Fill the fields of value from the fields of cStagingRuleSet
     * return value
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet cStagingRuleSet, com.telralix.nexus.staging.persist.model.v1_0_8.CStagingRuleSet value )
    {
        if ( cStagingRuleSet == null )
        {
            return null;
        }
        
        value.setId( cStagingRuleSet.getId() );
        value.setName( cStagingRuleSet.getName() );
        value.setDescription( cStagingRuleSet.getDescription() );
        {
            // Each rule is upgraded through upgradeCStagingRule, which in turn upgrades its
            // properties, so one call here converts the rule set's whole subtree.
            List rules = new ArrayList();
            for ( Iterator iterator = cStagingRuleSet.getRules().iterator(); iterator.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule cStagingRule = (com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRule) iterator.next();
                
                rules.add( upgradeCStagingRule( cStagingRule ) );
                
            }
            
            value.setRules( rules );
        }
        
        return value;
    }

    /**
     * Top-level entry: upgrading a configuration walks the whole tree, so this one call converts
     * profiles, repositories, conditions, rule sets, rules and properties.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_7.Configuration configuration )
    {
        return upgradeConfiguration( configuration, new Configuration() );
    }

    /**
     * Fill the fields of value from the fields of configuration
     * return value
     */
    public com.telralix.nexus.staging.persist.model.v1_0_8.Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_7.Configuration configuration, com.telralix.nexus.staging.persist.model.v1_0_8.Configuration value )
    {
        if ( configuration == null )
        {
            return null;
        }
        
        // The version value is copied unchanged from the v1_0_7 configuration; nothing in this
        // method sets a new one.
        value.setVersion( configuration.getVersion() );
        value.setAutoStagingEnabled( configuration.isAutoStagingEnabled() );
        {
            // Each profile is fully upgraded, including its nested conditions and stage
            // repositories, before being added in source order.
            List profiles = new ArrayList();
            for ( Iterator iterator = configuration.getProfiles().iterator(); iterator.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_7.CProfile cProfile = (com.telralix.nexus.staging.persist.model.v1_0_7.CProfile) iterator.next();
                
                profiles.add( upgradeCProfile( cProfile ) );
                
            }
            
            value.setProfiles( profiles );
        }
        {
            // Profile order is copied as plain strings; nothing here checks them against the ids
            // of the profiles upgraded above.
            List profileOrder = new ArrayList();
            for ( Iterator iterator = configuration.getProfileOrder().iterator(); iterator.hasNext(); )
            {
                String string = (String) iterator.next();
                
                profileOrder.add( string );
                
            }
            
            value.setProfileOrder( profileOrder );
        }
        {
            // Rule sets are upgraded last, each through upgradeCStagingRuleSet, keeping the order
            // of the source list.
            List ruleSets = new ArrayList();
            for ( Iterator iterator = configuration.getRuleSets().iterator(); iterator.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet cStagingRuleSet = (com.telralix.nexus.staging.persist.model.v1_0_7.CStagingRuleSet) iterator.next();
                
                ruleSets.add( upgradeCStagingRuleSet( cStagingRuleSet ) );
                
            }
            
            value.setRuleSets( ruleSets );
        }
        
        return value;
    }

}
