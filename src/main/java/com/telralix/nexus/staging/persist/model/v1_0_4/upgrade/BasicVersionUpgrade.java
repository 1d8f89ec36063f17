/*
 * Converts a staging configuration read in the v1_0_3 model into the matching v1_0_4 objects,
 * field by field. upgradeConfiguration is the entry point of the tree. It calls upgradeCProfile
 * and upgradeCStagingRuleSet for each element, and those call upgradeCStageRepository,
 * upgradeCCondition, upgradeCStagingRule and upgradeCRuleProperty, so each nested old object
 * yields a freshly built new one. Every type has a one-argument form that allocates the new object
 * and a two-argument form that fills a target supplied by the caller. The class holds no fields,
 * so calls share no state and may run in any order.
 */
package com.telralix.nexus.staging.persist.model.v1_0_4.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_4.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_4.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_4.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Values are never transformed. Scalars and strings go across as read, and only the nested model
 * objects are rebuilt in the v1_0_4 types.
 */
public class BasicVersionUpgrade
    implements VersionUpgrade
{
    /**
     * Allocates an empty v1_0_4 CCondition and delegates, so a null argument yields null and the
     * allocated object is dropped.
     */
    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_3.CCondition oldcCondition )
    {
        return upgradeCCondition( oldcCondition, new CCondition() );
    }

    /**
     * Fills the supplied target and returns that same instance, so callers may keep either
     * reference. Any field of the target not set here keeps whatever value it already held.
     */
    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_3.CCondition oldcCondition,
                                         CCondition newcCondition )
    {
        // ----------------------------------------------------------------------
        // CCondition
        // ----------------------------------------------------------------------

        if ( oldcCondition == null )
        {
            return null;
        }

        newcCondition.setType( oldcCondition.getType() );
        newcCondition.setValue( oldcCondition.getValue() );

        return newcCondition;
    }

    /**
     * Allocates a fresh v1_0_4 profile and delegates; upgradeConfiguration uses this for each old
     * profile.
     */
    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_3.CProfile oldcProfile )
    {
        return upgradeCProfile( oldcProfile, new CProfile() );
    }

    /**
     * Copies the identity and repository fields first and then each string list into a new
     * ArrayList. It then rebuilds the conditions and the three stage-repository lists through
     * their own upgrade methods.
     */
    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_3.CProfile oldcProfile,
                                     CProfile newcProfile )
    {
        // ----------------------------------------------------------------------
        // CProfile
        // ----------------------------------------------------------------------

        if ( oldcProfile == null )
        {
            return null;
        }

        newcProfile.setId( oldcProfile.getId() );

        newcProfile.setName( oldcProfile.getName() );

        newcProfile.setRepositoryTargetId( oldcProfile.getRepositoryTargetId() );

        newcProfile.setRepositoryTemplateId( oldcProfile.getRepositoryTemplateId() );

        newcProfile.setRepositoryType( oldcProfile.getRepositoryType() );

        // Builds a new list instead of handing over the old one, so adding to or removing from the
        // upgraded profile's list does not change the v1_0_3 list. Element order follows the old
        // list's iterator.
        List<String> targetgroups = new ArrayList<String>();

        // The raw Iterator returns Object, hence the cast; an element that is not a String fails
        // here with ClassCastException.
        for ( Iterator i = oldcProfile.getTargetGroups().iterator(); i.hasNext(); )
        {
            String string = (String) i.next();

            targetgroups.add( string );
        }

        newcProfile.setTargetGroups( targetgroups );

        List<String> finishnotifyroles = new ArrayList<String>();

        for ( Iterator i = oldcProfile.getFinishNotifyRoles().iterator(); i.hasNext(); )
        {
            String string = (String) i.next();

            finishnotifyroles.add( string );
        }

        newcProfile.setFinishNotifyRoles( finishnotifyroles );

        List<String> promotionnotifyroles = new ArrayList<String>();

        for ( Iterator i = oldcProfile.getPromotionNotifyRoles().iterator(); i.hasNext(); )
        {
            String string = (String) i.next();

            promotionnotifyroles.add( string );
        }

        newcProfile.setPromotionNotifyRoles( promotionnotifyroles );

        // Notification e-mails are a single string in this model and are copied as is, unlike the
        // role lists above.
        newcProfile.setFinishNotifyEmails( oldcProfile.getFinishNotifyEmails() );

        newcProfile.setPromotionNotifyEmails( oldcProfile.getPromotionNotifyEmails() );

        // Each condition goes through upgradeCCondition, so the new list has the same size as the
        // old one. For example, old conditions [a, null] give [upgraded a, null].
        List<CCondition> conditions = new ArrayList<CCondition>();

        for ( Iterator i = oldcProfile.getConditions().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CCondition oldccondition =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CCondition) i.next();

            conditions.add( upgradeCCondition( oldccondition ) );
        }

        newcProfile.setConditions( conditions );

        List<String> closeruleSets = new ArrayList<String>();

        for ( Iterator i = oldcProfile.getCloseRuleSets().iterator(); i.hasNext(); )
        {
            String string = (String) i.next();

            closeruleSets.add( string );
        }

        newcProfile.setCloseRuleSets( closeruleSets );

        List<String> promoteruleSets = new ArrayList<String>();

        for ( Iterator i = oldcProfile.getPromoteRuleSets().iterator(); i.hasNext(); )
        {
            String string = (String) i.next();

            promoteruleSets.add( string );
        }

        newcProfile.setPromoteRuleSets( promoteruleSets );

        // Staging, staged and grouped repositories are upgraded the same way into three separate
        // lists. The v1_0_4 type is fully qualified since this file imports no CStageRepository.
        List<com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository> stagingrepositories =
            new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository>();

        for ( Iterator i = oldcProfile.getStagingRepositories().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldcstagerepository =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository) i.next();

            stagingrepositories.add( upgradeCStageRepository( oldcstagerepository ) );
        }

        newcProfile.setStagingRepositories( stagingrepositories );

        List<com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository> stagedrepositories =
            new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository>();

        for ( Iterator i = oldcProfile.getStagedRepositories().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldcstagerepository =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository) i.next();

            stagedrepositories.add( upgradeCStageRepository( oldcstagerepository ) );
        }

        newcProfile.setStagedRepositories( stagedrepositories );

        List<com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository> groupedrepositories =
            new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository>();

        for ( Iterator i = oldcProfile.getGroupedRepositories().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldcstagerepository =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository) i.next();

            groupedrepositories.add( upgradeCStageRepository( oldcstagerepository ) );
        }

        newcProfile.setGroupedRepositories( groupedrepositories );

        return newcProfile;
    }

    public CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty oldcRuleProperty )
    {
        return upgradeCRuleProperty( oldcRuleProperty, new CRuleProperty() );
    }

    /**
     * Copies key and value verbatim and returns null for a null source; upgradeCStagingRule relies
     * on that for null list elements.
     */
    public CRuleProperty upgradeCRuleProperty( com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty oldcRuleProperty,
                                               CRuleProperty newcRuleProperty )
    {
        // ----------------------------------------------------------------------
        // CRuleProperty
        // ----------------------------------------------------------------------

        if ( oldcRuleProperty == null )
        {
            return null;
        }

        newcRuleProperty.setKey( oldcRuleProperty.getKey() );

        newcRuleProperty.setValue( oldcRuleProperty.getValue() );

        return newcRuleProperty;
    }

    public com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldcStageRepository )
    {
        return upgradeCStageRepository( oldcStageRepository,
                                        new com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository() );
    }

    /**
     * Copies the id, upgrades the conditions into a new list, then copies description, created,
     * closed and name as read, with no conversion of the created and closed values.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldcStageRepository,
                                                                                                     com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository newcStageRepository )
    {
        // ----------------------------------------------------------------------
        // CStageRepository
        // ----------------------------------------------------------------------

        if ( oldcStageRepository == null )
        {
            return null;
        }

        newcStageRepository.setId( oldcStageRepository.getId() );

        List<CCondition> conditions = new ArrayList<CCondition>();

        for ( Iterator i = oldcStageRepository.getConditions().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CCondition oldccondition =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CCondition) i.next();

            conditions.add( upgradeCCondition( oldccondition ) );
        }

        newcStageRepository.setConditions( conditions );

        newcStageRepository.setDescription( oldcStageRepository.getDescription() );

        newcStageRepository.setCreated( oldcStageRepository.getCreated() );

        newcStageRepository.setClosed( oldcStageRepository.getClosed() );

        newcStageRepository.setName( oldcStageRepository.getName() );

        return newcStageRepository;
    }

    public CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule oldcStagingRule )
    {
        return upgradeCStagingRule( oldcStagingRule, new CStagingRule() );
    }

    /**
     * Copies name, type and the enabled flag, then rebuilds the property list through
     * upgradeCRuleProperty, keeping order and null entries.
     */
    public CStagingRule upgradeCStagingRule( com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule oldcStagingRule,
                                             CStagingRule newcStagingRule )
    {
        // ----------------------------------------------------------------------
        // CStagingRule
        // ----------------------------------------------------------------------

        if ( oldcStagingRule == null )
        {
            return null;
        }

        newcStagingRule.setName( oldcStagingRule.getName() );

        newcStagingRule.setType( oldcStagingRule.getType() );

        newcStagingRule.setEnabled( oldcStagingRule.isEnabled() );

        List<CRuleProperty> properties = new ArrayList<CRuleProperty>();

        for ( Iterator i = oldcStagingRule.getProperties().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty oldcruleproperty =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty) i.next();

            properties.add( upgradeCRuleProperty( oldcruleproperty ) );
        }

        newcStagingRule.setProperties( properties );

        return newcStagingRule;
    }

    public CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet oldcStagingRuleSet )
    {
        return upgradeCStagingRuleSet( oldcStagingRuleSet, new CStagingRuleSet() );
    }

    /**
     * Copies id, name and description and rebuilds the rule list. Each rule passes through
     * upgradeCStagingRule and so through upgradeCRuleProperty for its properties.
     */
    public CStagingRuleSet upgradeCStagingRuleSet( com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet oldcStagingRuleSet,
                                                   CStagingRuleSet newcStagingRuleSet )
    {
        // ----------------------------------------------------------------------
        // CStagingRuleSet
        // ----------------------------------------------------------------------

        if ( oldcStagingRuleSet == null )
        {
            return null;
        }

        newcStagingRuleSet.setId( oldcStagingRuleSet.getId() );

        newcStagingRuleSet.setName( oldcStagingRuleSet.getName() );

        newcStagingRuleSet.setDescription( oldcStagingRuleSet.getDescription() );

        List<CStagingRule> rules = new ArrayList<CStagingRule>();

        for ( Iterator i = oldcStagingRuleSet.getRules().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule oldcstagingrule =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule) i.next();

            rules.add( upgradeCStagingRule( oldcstagingrule ) );
        }

        newcStagingRuleSet.setRules( rules );

        return newcStagingRuleSet;
    }

    /**
     * Top-level entry that upgrades a whole v1_0_3 configuration into a new v1_0_4 one, returning
     * null when given null.
     */
    public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_3.Configuration oldConfiguration )
    {
        return upgradeConfiguration( oldConfiguration, new Configuration() );
    }

    /**
     * Each setter writes its own field, so the order of the steps does not change the result.
     * Profiles are upgraded first, then profileOrder and ruleSets are copied.
     */
    public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_3.Configuration oldConfiguration,
                                               Configuration newConfiguration )
    {
        // ----------------------------------------------------------------------
        // Configuration
        // ----------------------------------------------------------------------

        if ( oldConfiguration == null )
        {
            return null;
        }

        // The stored version value is copied as read; no value is computed here.
        newConfiguration.setVersion( oldConfiguration.getVersion() );

        newConfiguration.setAutoStagingEnabled( oldConfiguration.isAutoStagingEnabled() );

        List<CProfile> profiles = new ArrayList<CProfile>();

        for ( Iterator i = oldConfiguration.getProfiles().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CProfile oldcprofile =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CProfile) i.next();

            profiles.add( upgradeCProfile( oldcprofile ) );
        }

        newConfiguration.setProfiles( profiles );

        // profileOrder is a list of plain strings, copied in the same order into a new list.
        List<String> profileOrder = new ArrayList<String>();

        for ( Iterator i = oldConfiguration.getProfileOrder().iterator(); i.hasNext(); )
        {
            String string = (String) i.next();

            profileOrder.add( string );
        }

        newConfiguration.setProfileOrder( profileOrder );

        List<CStagingRuleSet> ruleSets = new ArrayList<CStagingRuleSet>();

        // Each rule set is upgraded in turn, and a null entry stays null.
        for ( Iterator i = oldConfiguration.getRuleSets().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet oldcstagingruleset =
                (com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet) i.next();

            ruleSets.add( upgradeCStagingRuleSet( oldcstagingruleset ) );
        }

        newConfiguration.setRuleSets( ruleSets );

        return newConfiguration;
    }
}
