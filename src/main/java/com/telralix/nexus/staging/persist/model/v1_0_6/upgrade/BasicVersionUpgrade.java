/*
 * Converts a v1_0_5 staging configuration tree into the v1_0_6 model by copying each field into
 * newly built objects. Each model type has a pair of methods. The one-argument interface method
 * allocates an empty target and delegates to a two-argument overload that fills a caller-supplied
 * target. The walk goes top-down: a configuration upgrades its profiles and rule sets, a profile
 * upgrades its conditions and three stage-repository lists, a repository upgrades its conditions,
 * and a rule set upgrades its rules and their properties. A null source gives null at every level,
 * and no state is kept between calls.
 */
package com.telralix.nexus.staging.persist.model.v1_0_6.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_6.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_6.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_6.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic upgrade methods
 */
public class BasicVersionUpgrade
implements VersionUpgrade
{

    @Override
    public CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_0_5.CCondition o )
    {
        // The two-argument overload does the copying; this form only supplies a fresh empty
        // target.
        return upgradeCCondition( o, new CCondition() );
    }

    /**
     * Fills and returns the given n, so a caller can pass a pre-built or subclassed instance to
     * receive the copied fields.
     */
    public CCondition upgradeCCondition( final com.telralix.nexus.staging.persist.model.v1_0_5.CCondition o,
                                         final CCondition n )
    {
        // On a null source the supplied n is left untouched and null is returned, so callers must
        // not assume the result is the object they passed in.
        if ( o == null )
        {
            return null;
        }
        n.setType( o.getType() );
        n.setValue( o.getValue() );
        return n;
    }

    @Override
    public CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_0_5.CProfile o )
    {
        return upgradeCProfile( o, new CProfile() );
    }

    public CProfile upgradeCProfile( final com.telralix.nexus.staging.persist.model.v1_0_5.CProfile o,
                                     final CProfile n )
    {
        if ( o == null )
        {
            return null;
        }
        n.setId( o.getId() );
        n.setName( o.getName() );
        n.setRepositoryTargetId( o.getRepositoryTargetId() );
        n.setRepositoryTemplateId( o.getRepositoryTemplateId() );
        n.setRepositoryType( o.getRepositoryType() );
        {
            // A new list is built instead of handing over o's list, so the old and new profiles do
            // not share a list object. Each getter here must return a non-null list, because the
            // enhanced for loop throws NullPointerException on null.
            final List<String> targetGroups = new ArrayList<String>();
            for ( final String targetGroup : o.getTargetGroups() )
            {
                targetGroups.add( targetGroup );
            }
            n.setTargetGroups( targetGroups );
        }
        {
            final List<String> finishNotifyRoles = new ArrayList<String>();
            for ( final String role : o.getFinishNotifyRoles() )
            {
                finishNotifyRoles.add( role );
            }
            n.setFinishNotifyRoles( finishNotifyRoles );
        }
        {
            final List<String> promotionNotifyRoles = new ArrayList<String>();
            for ( final String role : o.getPromotionNotifyRoles() )
            {
                promotionNotifyRoles.add( role );
            }
            n.setPromotionNotifyRoles( promotionNotifyRoles );
        }
        {
            final List<String> dropNotifyRoles = new ArrayList<String>();
            for ( final String role : o.getDropNotifyRoles() )
            {
                dropNotifyRoles.add( role );
            }
            n.setDropNotifyRoles( dropNotifyRoles );
        }
        // The email values are passed straight through, unlike the role lists above, which are
        // rebuilt element by element.
        n.setFinishNotifyEmails( o.getFinishNotifyEmails() );
        n.setPromotionNotifyEmails( o.getPromotionNotifyEmails() );
        n.setDropNotifyEmails( o.getDropNotifyEmails() );
        {
            final List<CCondition> conditions = new ArrayList<CCondition>();
            for ( final com.telralix.nexus.staging.persist.model.v1_0_5.CCondition condition : o.getConditions() )
            {
                // Each element goes through the one-argument upgrade, so a null condition becomes
                // a null entry. List length and order are kept, for example three old conditions
                // with a null in the middle yield three entries with a null in the middle.
                conditions.add( upgradeCCondition( condition ) );
            }
            n.setConditions( conditions );
        }
        {
            final List<String> closeRuleSets = new ArrayList<String>();
            for ( final String ruleSet : o.getCloseRuleSets() )
            {
                closeRuleSets.add( ruleSet );
            }
            n.setCloseRuleSets( closeRuleSets );
        }
        {
            final List<String> promoteRuleSets = new ArrayList<String>();
            for ( final String ruleSet : o.getPromoteRuleSets() )
            {
                promoteRuleSets.add( ruleSet );
            }
            n.setPromoteRuleSets( promoteRuleSets );
        }
        n.setPromoteTargetRepository( o.getPromoteTargetRepository() );
        n.setMode( o.getMode() );
        // These boolean flags are read with is-getters and copied one to one.
        n.setFinishNotifyCreator( o.isFinishNotifyCreator() );
        n.setPromotionNotifyCreator( o.isPromotionNotifyCreator() );
        n.setDropNotifyCreator( o.isDropNotifyCreator() );
        {
            final List<com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository> stagingRepositories =
                new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository>();
            // The loop variable is the imported v1_0_5 CStageRepository, while the collected
            // elements are the fully qualified v1_0_6 type.
            for ( final CStageRepository stageRepository : o.getStagingRepositories() )
            {
                // Calling the one-argument method goes through dynamic dispatch, so a subclass
                // overriding upgradeCStageRepository also changes how the staging, staged and
                // grouped lists are converted.
                stagingRepositories.add( upgradeCStageRepository( stageRepository ) );
            }
            n.setStagingRepositories( stagingRepositories );
        }
        {
            final List<com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository> stagedRepositories =
                new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository>();
            for ( final CStageRepository stageRepository : o.getStagedRepositories() )
            {
                stagedRepositories.add( upgradeCStageRepository( stageRepository ) );
            }
            n.setStagedRepositories( stagedRepositories );
        }
        {
            final List<com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository> groupedRepositories =
                new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository>();
            for ( final CStageRepository stageRepository : o.getGroupedRepositories() )
            {
                groupedRepositories.add( upgradeCStageRepository( stageRepository ) );
            }
            n.setGroupedRepositories( groupedRepositories );
        }
        return n;
    }

    @Override
    public CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty o )
    {
        return upgradeCRuleProperty( o, new CRuleProperty() );
    }

    public CRuleProperty upgradeCRuleProperty( final com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty o,
                                               final CRuleProperty n )
    {
        if ( o == null )
        {
            return null;
        }
        n.setKey( o.getKey() );
        n.setValue( o.getValue() );
        return n;
    }

    @Override
    public com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository upgradeCStageRepository( final CStageRepository o )
    {
        // The target type must be written fully qualified, because the simple name
        // CStageRepository is imported from the v1_0_5 package in this file.
        return upgradeCStageRepository( o, new com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository() );
    }

    public com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository upgradeCStageRepository( final CStageRepository o,
                                                                                                    final com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository n )
    {
        if ( o == null )
        {
            return null;
        }
        // A repository carries its own condition list, converted the same way as a profile's
        // conditions.
        n.setId( o.getId() );
        {
            final List<CCondition> conditions = new ArrayList<CCondition>();
            for ( final com.telralix.nexus.staging.persist.model.v1_0_5.CCondition condition : o.getConditions() )
            {
                conditions.add( upgradeCCondition( condition ) );
            }
            n.setConditions( conditions );
        }
        n.setDescription( o.getDescription() );
        // The created and closed values are copied directly, with no conversion between the
        // models.
        n.setCreated( o.getCreated() );
        n.setClosed( o.getClosed() );
        n.setName( o.getName() );
        return n;
    }

    @Override
    public CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule o )
    {
        return upgradeCStagingRule( o, new CStagingRule() );
    }

    public CStagingRule upgradeCStagingRule( final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule o,
                                             final CStagingRule n )
    {
        if ( o == null )
        {
            return null;
        }
        n.setName( o.getName() );
        n.setType( o.getType() );
        // The enabled flag is copied as read, so a disabled rule stays disabled after the upgrade.
        n.setEnabled( o.isEnabled() );
        {
            final List<CRuleProperty> properties = new ArrayList<CRuleProperty>();
            for ( final com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty property : o.getProperties() )
            {
                // Properties keep their order, and a null property becomes a null entry through
                // the null check in upgradeCRuleProperty.
                properties.add( upgradeCRuleProperty( property ) );
            }
            n.setProperties( properties );
        }
        return n;
    }

    @Override
    public CStagingRuleSet upgradeCStagingRuleSet( final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet o )
    {
        return upgradeCStagingRuleSet( o, new CStagingRuleSet() );
    }

    public CStagingRuleSet upgradeCStagingRuleSet( final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet o,
                                                   final CStagingRuleSet n )
    {
        if ( o == null )
        {
            return null;
        }
        // The rule set's id is copied unchanged, so profile entries in closeRuleSets and
        // promoteRuleSets that refer to it by string still match after the upgrade.
        n.setId( o.getId() );
        n.setName( o.getName() );
        n.setDescription( o.getDescription() );
        {
            final List<CStagingRule> rules = new ArrayList<CStagingRule>();
            // Each rule is upgraded through upgradeCStagingRule, which in turn upgrades that
            // rule's properties.
            for ( final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule rule : o.getRules() )
            {
                rules.add( upgradeCStagingRule( rule ) );
            }
            n.setRules( rules );
        }
        return n;
    }

    @Override
    public Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_0_5.Configuration o )
    {
        return upgradeConfiguration( o, new Configuration() );
    }

    public Configuration upgradeConfiguration( final com.telralix.nexus.staging.persist.model.v1_0_5.Configuration o,
                                               final Configuration n )
    {
        if ( o == null )
        {
            return null;
        }
        // The version is copied from the source as is; nothing in this method assigns a different
        // value.
        n.setVersion( o.getVersion() );
        n.setAutoStagingEnabled( o.isAutoStagingEnabled() );
        {
            final List<CProfile> profiles = new ArrayList<CProfile>();
            for ( final com.telralix.nexus.staging.persist.model.v1_0_5.CProfile profile : o.getProfiles() )
            {
                // Each profile is upgraded in full, including its nested conditions and
                // repositories, before being added in source order.
                profiles.add( upgradeCProfile( profile ) );
            }
            n.setProfiles( profiles );
        }
        {
            final List<String> profileOrder = new ArrayList<String>();
            // Profile order is a list of id strings copied verbatim, with no check against the ids
            // in the profiles list.
            for ( final String profileId : o.getProfileOrder() )
            {
                profileOrder.add( profileId );
            }
            n.setProfileOrder( profileOrder );
        }
        {
            final List<CStagingRuleSet> ruleSets = new ArrayList<CStagingRuleSet>();
            for ( final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet ruleSet : o.getRuleSets() )
            {
                // Rule sets are converted last; the order of these blocks does not matter because
                // no block reads from another.
                ruleSets.add( upgradeCStagingRuleSet( ruleSet ) );
            }
            n.setRuleSets( ruleSets );
        }
        return n;
    }

}
