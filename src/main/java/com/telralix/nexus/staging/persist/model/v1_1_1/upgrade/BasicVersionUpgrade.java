/*
 * Converts a tree of staging model objects from the v1_1_0 package into the current model types,
 * with one conversion per type. upgradeConfiguration is the usual entry point: it walks profiles,
 * rule sets, repositories and repository activities, and hands each element down to the smaller
 * types such as conditions, properties, rules and users. Each type has a one-argument method that
 * creates a fresh target and a two-argument overload that fills a given target. A null source
 * gives null at every level. Scalar fields pass through unchanged, while each collection is
 * rebuilt as a new ArrayList in source order. The class keeps no state between calls, so one
 * instance can convert any number of trees.
 */
package com.telralix.nexus.staging.persist.model.v1_1_1.upgrade;

import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.CRepositoryActivity;
import com.telralix.nexus.staging.persist.model.CRuleProperty;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.CUser;
import com.telralix.nexus.staging.persist.model.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Upgrade code from 1.1.0 to 1.1.1
 */
public class BasicVersionUpgrade
    implements VersionUpgrade
{
    /**
     * Creates a blank CActivity and delegates to the two-argument overload. If old is null, that
     * blank object is dropped and null is returned.
     */
    @Override
    public CActivity upgradeCActivity( final com.telralix.nexus.staging.persist.model.v1_1_0.CActivity old )
    {
        CActivity value = upgradeCActivity( old, new CActivity() );
        return value;
    }

    /**
     * Sets name, start, starter, stop and events on the supplied target from old and returns that
     * same target. Fields of value not listed here keep whatever they held before the call.
     */
    public CActivity upgradeCActivity( final com.telralix.nexus.staging.persist.model.v1_1_0.CActivity old, final CActivity value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setName( old.getName() );
        value.setStarted( old.getStarted() );
        // Goes through this.upgradeCUser, so a null starter stays null, and a subclass overriding
        // upgradeCUser changes what lands here.
        value.setStartedBy( this.upgradeCUser( old.getStartedBy() ) );
        value.setStopped( old.getStopped() );
        // A new list is built rather than reusing old's, so the result shares no list instance
        // with the source. For example, events [e1, null] become [upgraded e1, null], because
        // upgradeCActivityEvent returns null for a null element.
        List events = new ArrayList();

        for ( Iterator i = old.getEvents().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CActivityEvent event =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CActivityEvent) i.next();

            events.add( upgradeCActivityEvent( event ) );
        }

        value.setEvents( events );

        return value;
    }

    /**
     * Creates a blank CActivityEvent and fills it through the overload below, or returns null for
     * a null source.
     */
    @Override
    public CActivityEvent upgradeCActivityEvent( final com.telralix.nexus.staging.persist.model.v1_1_0.CActivityEvent old )
    {
        CActivityEvent value = upgradeCActivityEvent( old, new CActivityEvent() );
        return value;
    }

    /**
     * Copies timestamp, name and severity unchanged, then converts each attached property one by
     * one.
     */
    public CActivityEvent upgradeCActivityEvent( final com.telralix.nexus.staging.persist.model.v1_1_0.CActivityEvent old,
                                                 final CActivityEvent value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setTimestamp( old.getTimestamp() );
        value.setName( old.getName() );
        value.setSeverity( old.getSeverity() );
        // Element order is preserved because the loop appends in iteration order; a null entry in
        // old's list becomes a null entry here.
        List properties = new ArrayList();

        for ( Iterator i = old.getProperties().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CProperty property =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CProperty) i.next();

            properties.add( upgradeCProperty( property ) );
        }

        value.setProperties( properties );

        return value;
    }

    /**
     * Creates a blank CCondition and fills it, or returns null when old is null.
     */
    @Override
    public CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_1_0.CCondition old )
    {
        CCondition value = upgradeCCondition( old, new CCondition() );
        return value;
    }

    /**
     * Leaf conversion with no nested objects: only type and value are carried across.
     */
    public CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_1_0.CCondition old, final CCondition value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setType( old.getType() );
        value.setValue( old.getValue() );

        return value;
    }

    /**
     * Creates a blank CProfile and fills it through the overload below.
     */
    @Override
    public CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_1_0.CProfile old )
    {
        CProfile value = upgradeCProfile( old, new CProfile() );
        return value;
    }

    /**
     * The largest conversion: it copies scalar settings, rebuilds several string lists, converts
     * conditions and properties, and copies the notify and staging flags.
     */
    public CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_1_0.CProfile old, final CProfile value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setId( old.getId() );
        value.setName( old.getName() );
        value.setRepositoryTargetId( old.getRepositoryTargetId() );
        value.setRepositoryTemplateId( old.getRepositoryTemplateId() );
        value.setRepositoryType( old.getRepositoryType() );
        // String lists are copied shallowly: a new list holding the same String elements, so
        // targetGroups ["a","b"] becomes a new list ["a","b"]. The cast means a non-String element
        // would throw ClassCastException.
        List targetGroups = new ArrayList();

        for ( Iterator i = old.getTargetGroups().iterator(); i.hasNext(); )
        {
            String targetGroup = (String) i.next();

            targetGroups.add( targetGroup );
        }

        value.setTargetGroups( targetGroups );
        List finishNotifyRoles = new ArrayList();

        for ( Iterator i = old.getFinishNotifyRoles().iterator(); i.hasNext(); )
        {
            String role = (String) i.next();

            finishNotifyRoles.add( role );
        }

        value.setFinishNotifyRoles( finishNotifyRoles );
        List promotionNotifyRoles = new ArrayList();

        for ( Iterator i = old.getPromotionNotifyRoles().iterator(); i.hasNext(); )
        {
            String role = (String) i.next();

            promotionNotifyRoles.add( role );
        }

        value.setPromotionNotifyRoles( promotionNotifyRoles );
        List dropNotifyRoles = new ArrayList();

        for ( Iterator i = old.getDropNotifyRoles().iterator(); i.hasNext(); )
        {
            String role = (String) i.next();

            dropNotifyRoles.add( role );
        }

        value.setDropNotifyRoles( dropNotifyRoles );
        // The email fields are handed over as they are, without building a new collection, unlike
        // the role lists above.
        value.setFinishNotifyEmails( old.getFinishNotifyEmails() );
        value.setPromotionNotifyEmails( old.getPromotionNotifyEmails() );
        value.setDropNotifyEmails( old.getDropNotifyEmails() );
        List conditions = new ArrayList();

        for ( Iterator i = old.getConditions().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CCondition condition =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CCondition) i.next();

            // Each condition goes through upgradeCCondition, so overriding that method also
            // affects profile conditions.
            conditions.add( upgradeCCondition( condition ) );
        }

        value.setConditions( conditions );
        List closeRuleSets = new ArrayList();

        for ( Iterator i = old.getCloseRuleSets().iterator(); i.hasNext(); )
        {
            String ruleSet = (String) i.next();

            closeRuleSets.add( ruleSet );
        }

        value.setCloseRuleSets( closeRuleSets );
        List promoteRuleSets = new ArrayList();

        for ( Iterator i = old.getPromoteRuleSets().iterator(); i.hasNext(); )
        {
            String ruleSet = (String) i.next();

            promoteRuleSets.add( ruleSet );
        }

        value.setPromoteRuleSets( promoteRuleSets );
        // Promotion target, mode and the boolean flags below are copied without any change of
        // meaning.
        value.setPromoteTargetRepository( old.getPromoteTargetRepository() );
        value.setMode( old.getMode() );
        value.setFinishNotifyCreator( old.isFinishNotifyCreator() );
        value.setPromotionNotifyCreator( old.isPromotionNotifyCreator() );
        value.setDropNotifyCreator( old.isDropNotifyCreator() );
        value.setAutoStagingDisabled( old.isAutoStagingDisabled() );
        value.setRepositoriesSearchable( old.isRepositoriesSearchable() );
        // Profile properties use the same CProperty conversion as activity events, so both end up
        // in the same current-model shape.
        List properties = new ArrayList();

        for ( Iterator i = old.getProperties().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CProperty property =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CProperty) i.next();

            properties.add( upgradeCProperty( property ) );
        }

        value.setProperties( properties );

        return value;
    }

    /**
     * Creates a blank CProperty and fills it, or returns null for a null source.
     */
    @Override
    public CProperty upgradeCProperty( final com.telralix.nexus.staging.persist.model.v1_1_0.CProperty old )
    {
        CProperty value = upgradeCProperty( old, new CProperty() );
        return value;
    }

    /**
     * Leaf conversion: name and value only.
     */
    public CProperty upgradeCProperty( final com.telralix.nexus.staging.persist.model.v1_1_0.CProperty old, final CProperty value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setName( old.getName() );
        value.setValue( old.getValue() );

        return value;
    }

    /**
     * Creates a blank CRepositoryActivity and fills it through the overload below.
     */
    @Override
    public CRepositoryActivity upgradeCRepositoryActivity( final com.telralix.nexus.staging.persist.model.v1_1_0.CRepositoryActivity old )
    {
        CRepositoryActivity value = upgradeCRepositoryActivity( old, new CRepositoryActivity() );
        return value;
    }

    /**
     * Converting one repository activity runs three levels deep: each activity upgrades its
     * events, and each event upgrades its properties.
     */
    public CRepositoryActivity upgradeCRepositoryActivity( final com.telralix.nexus.staging.persist.model.v1_1_0.CRepositoryActivity old,
                                                           final CRepositoryActivity value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setRepositoryId( old.getRepositoryId() );
        List activities = new ArrayList();

        for ( Iterator i = old.getActivities().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CActivity activity =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CActivity) i.next();

            activities.add( upgradeCActivity( activity ) );
        }

        value.setActivities( activities );

        return value;
    }

    @Override
    public CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty old )
    {
        CRuleProperty value = upgradeCRuleProperty( old, new CRuleProperty() );
        return value;
    }

    public CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty old,
                                               final CRuleProperty value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setKey( old.getKey() );
        value.setValue( old.getValue() );

        return value;
    }

    /**
     * Creates a blank CStageRepository and fills it, or returns null for a null source.
     */
    @Override
    public CStageRepository upgradeCStageRepository( final com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository old )
    {
        CStageRepository value = upgradeCStageRepository( old, new CStageRepository() );
        return value;
    }

    /**
     * Conditions and userConditions are two separate source lists, converted into two separate new
     * lists, so the split between them is kept.
     */
    public CStageRepository upgradeCStageRepository( final com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository old,
                                                     final CStageRepository value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setId( old.getId() );
        List conditions = new ArrayList();

        for ( Iterator i = old.getConditions().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CCondition condition =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CCondition) i.next();

            conditions.add( upgradeCCondition( condition ) );
        }

        value.setConditions( conditions );
        List userConditions = new ArrayList();

        for ( Iterator i = old.getUserConditions().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CCondition condition =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CCondition) i.next();

            userConditions.add( upgradeCCondition( condition ) );
        }

        value.setUserConditions( userConditions );
        // The flags, description, timestamps, parent and profile ids and state are copied
        // unchanged. The profile id is not checked against the converted profiles.
        value.setExplicitlyCreated( old.isExplicitlyCreated() );
        value.setDescription( old.getDescription() );
        value.setCreated( old.getCreated() );
        value.setUpdated( old.getUpdated() );
        value.setParentId( old.getParentId() );
        value.setProfileId( old.getProfileId() );
        value.setState( old.getState() );

        return value;
    }

    /**
     * Creates a blank CStagingRule and fills it through the overload below.
     */
    @Override
    public CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule old )
    {
        CStagingRule value = upgradeCStagingRule( old, new CStagingRule() );
        return value;
    }

    /**
     * Rule properties are CRuleProperty key/value pairs, converted by upgradeCRuleProperty rather
     * than the name/value CProperty path.
     */
    public CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule old,
                                             final CStagingRule value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setName( old.getName() );
        value.setType( old.getType() );
        value.setEnabled( old.isEnabled() );
        List properties = new ArrayList();

        for ( Iterator i = old.getProperties().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty property =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CRuleProperty) i.next();

            properties.add( upgradeCRuleProperty( property ) );
        }

        value.setProperties( properties );

        return value;
    }

    /**
     * Creates a blank CStagingRuleSet and fills it, or returns null for a null source.
     */
    @Override
    public CStagingRuleSet upgradeCStagingRuleSet( final com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet old )
    {
        CStagingRuleSet value = upgradeCStagingRuleSet( old, new CStagingRuleSet() );
        return value;
    }

    /**
     * Copies id, name and description, then converts each rule in order, which in turn converts
     * that rule's properties.
     */
    public CStagingRuleSet upgradeCStagingRuleSet( final com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet old,
                                                   final CStagingRuleSet value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setId( old.getId() );
        value.setName( old.getName() );
        value.setDescription( old.getDescription() );
        List rules = new ArrayList();

        for ( Iterator i = old.getRules().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule rule =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRule) i.next();

            rules.add( upgradeCStagingRule( rule ) );
        }

        value.setRules( rules );

        return value;
    }

    /**
     * Creates a blank CUser and fills it, or returns null for a null source.
     */
    @Override
    public CUser upgradeCUser( final com.telralix.nexus.staging.persist.model.v1_1_0.CUser old )
    {
        CUser value = upgradeCUser( old, new CUser() );
        return value;
    }

    /**
     * Leaf conversion: id and ip only. upgradeCActivity also reaches this method for each
     * activity's starter.
     */
    public CUser upgradeCUser( final com.telralix.nexus.staging.persist.model.v1_1_0.CUser old, final CUser value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setId( old.getId() );
        value.setIp( old.getIp() );

        return value;
    }

    /**
     * Entry point for a whole stored configuration: creates a blank Configuration and fills it
     * from old.
     */
    @Override
    public Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_1_0.Configuration old )
    {
        Configuration value = upgradeConfiguration( old, new Configuration() );
        return value;
    }

    /**
     * The version field is copied from old as is; nothing here changes it. Each top-level list is
     * then rebuilt, converting its elements through the methods above.
     */
    public Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_1_0.Configuration old,
                                               final Configuration value )
    {
        if ( old == null )
        {
            return null;
        }

        value.setVersion( old.getVersion() );
        value.setAutoStagingEnabled( old.isAutoStagingEnabled() );
        List profiles = new ArrayList();

        for ( Iterator i = old.getProfiles().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CProfile profile =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CProfile) i.next();

            profiles.add( upgradeCProfile( profile ) );
        }

        value.setProfiles( profiles );
        // Profile ids are copied in their stored order and are not matched against the converted
        // profiles, so any id that has no matching profile is kept.
        List profileOrder = new ArrayList();

        for ( Iterator i = old.getProfileOrder().iterator(); i.hasNext(); )
        {
            String profileId = (String) i.next();

            profileOrder.add( profileId );
        }

        value.setProfileOrder( profileOrder );
        List ruleSets = new ArrayList();

        for ( Iterator i = old.getRuleSets().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet ruleSet =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CStagingRuleSet) i.next();

            ruleSets.add( upgradeCStagingRuleSet( ruleSet ) );
        }

        value.setRuleSets( ruleSets );
        List repositories = new ArrayList();

        for ( Iterator i = old.getRepositories().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository repository =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository) i.next();

            repositories.add( upgradeCStageRepository( repository ) );
        }

        value.setRepositories( repositories );
        List repositoryActivities = new ArrayList();

        // Repository activities are converted last; each activity pulls in its events and their
        // properties.
        for ( Iterator i = old.getRepositoryActivities().iterator(); i.hasNext(); )
        {
            com.telralix.nexus.staging.persist.model.v1_1_0.CRepositoryActivity repositoryActivity =
                (com.telralix.nexus.staging.persist.model.v1_1_0.CRepositoryActivity) i.next();

            repositoryActivities.add( upgradeCRepositoryActivity( repositoryActivity ) );
        }

        value.setRepositoryActivities( repositoryActivities );

        return value;
    }
}
