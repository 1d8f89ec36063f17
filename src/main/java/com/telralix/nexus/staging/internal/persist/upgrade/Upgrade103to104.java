/*
 * Rebuilds a staging configuration read in the 1.0.3 model as a new 1.0.4 model. readConfiguration
 * parses the XML with the 1.0.3 reader, and upgrade casts that object back. upgrade copies the
 * flag, the profile order, each profile and each staging rule set into a fresh 1.0.4
 * configuration, then stamps "1.0.4" on both the model and the message. Profiles copy their
 * repositories and conditions through nested helpers. Rule sets copy their rules, and each rule
 * copies its properties the same way, so no object is shared between the two models.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_3.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_3.io.xpp3.NexusStagingXpp3Reader;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

@Named("1.0.3")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade103to104
    extends StagingUpgraderSupport
{

    @Override
    protected Object readConfiguration(Reader input)
        throws XmlPullParserException, IOException
    {
        // Uses the 1.0.3 xpp3 reader so that the cast in upgrade holds; XML and IO failures
        // propagate to the caller.
        return new NexusStagingXpp3Reader().read(input);
    }

    @Override
    public void upgrade(final UpgradeMessage message) {
        // The cast requires the message to hold a 1.0.3 Configuration, as readConfiguration
        // produces; any other type throws ClassCastException.
        Configuration oldc =
                (com.telralix.nexus.staging.persist.model.v1_0_3.Configuration) message.getConfiguration();
        com.telralix.nexus.staging.persist.model.v1_0_4.Configuration newc =
                new com.telralix.nexus.staging.persist.model.v1_0_4.Configuration();
        newc.setVersion("1.0.4");
        newc.setAutoStagingEnabled(oldc.isAutoStagingEnabled());
        for (final String oldItem : oldc.getProfileOrder()) {
            newc.addProfileOrder(oldItem);
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CProfile oldItem : oldc.getProfiles()) {
            newc.addProfile(copyProfile_1_0_3(oldItem));
        }
        // Rule sets are top-level entries of the configuration, copied after the profiles; the
        // profiles' close and promote rule set lists are copied entry by entry in
        // copyProfile_1_0_3.
        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet oldItem : oldc.getRuleSets()) {
            newc.addRuleSet(copyRuleSet_1_0_3(oldItem));
        }

        // Both the message and the model carry "1.0.4", so that later steps see the configuration
        // and its version in step.
        message.setModelVersion("1.0.4");
        message.setConfiguration(newc);
    }

    /**
     * Copies the scalar fields, the notify emails, five list fields, the conditions and both
     * repository lists into a new 1.0.4 profile.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_4.CProfile copyProfile_1_0_3(
            final com.telralix.nexus.staging.persist.model.v1_0_3.CProfile old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_4.CProfile newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_4.CProfile();
        newItem.setId(old.getId());
        newItem.setName(old.getName());
        newItem.setRepositoryTargetId(old.getRepositoryTargetId());
        newItem.setRepositoryTemplateId(old.getRepositoryTemplateId());
        newItem.setRepositoryType(old.getRepositoryType());
        newItem.setFinishNotifyEmails(old.getFinishNotifyEmails());
        newItem.setPromotionNotifyEmails(old.getPromotionNotifyEmails());

        // Entries are added to the lists that the new profile's getters return, so this copy takes
        // effect only when those getters return the profile's own lists.
        newItem.getTargetGroups().addAll(old.getTargetGroups());
        newItem.getCloseRuleSets().addAll(old.getCloseRuleSets());
        newItem.getFinishNotifyRoles().addAll(old.getFinishNotifyRoles());
        newItem.getPromoteRuleSets().addAll(old.getPromoteRuleSets());
        newItem.getPromotionNotifyRoles().addAll(old.getPromotionNotifyRoles());

        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CCondition oldItem : old.getConditions()) {
            newItem.addCondition(copyCondition_1_0_3(oldItem));
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldItem : old.getStagedRepositories()) {
            newItem.addStagedRepository(copyStageRepository_1_0_3(oldItem));
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository oldItem : old.getStagingRepositories()) {
            newItem.addStagingRepository(copyStageRepository_1_0_3(oldItem));
        }
        return newItem;
    }

    /**
     * Compared with the 1.0.2 copy, this also carries the closed value of each stage repository.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository copyStageRepository_1_0_3(
            final com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository();
        newItem.setId(old.getId());
        newItem.setName(old.getName());
        newItem.setCreated(old.getCreated());
        newItem.setClosed(old.getClosed());
        newItem.setDescription(old.getDescription());
        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CCondition oldItem : old.getConditions()) {
            newItem.addCondition(copyCondition_1_0_3(oldItem));
        }
        return newItem;
    }

    /**
     * A condition is only a type and a value, so both are copied across unchanged.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_4.CCondition copyCondition_1_0_3(
            final com.telralix.nexus.staging.persist.model.v1_0_3.CCondition old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_4.CCondition newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_4.CCondition();
        newItem.setType(old.getType());
        newItem.setValue(old.getValue());
        return newItem;
    }

    /**
     * Copies the id, the name and the description, then rebuilds each rule through
     * copyStagingRule_1_0_3 in the same order.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet copyRuleSet_1_0_3(
            final com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRuleSet old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet();
        newItem.setDescription(old.getDescription());
        newItem.setId(old.getId());
        newItem.setName(old.getName());

        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule rule : old.getRules()) {
            newItem.addRule(copyStagingRule_1_0_3(rule));
        }

        return newItem;
    }

    /**
     * Keeps the enabled flag, the name and the type, and rebuilds each property as a new key and
     * value pair.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule copyStagingRule_1_0_3(
            final com.telralix.nexus.staging.persist.model.v1_0_3.CStagingRule old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule();
        newItem.setEnabled(old.isEnabled());
        newItem.setName(old.getName());
        newItem.setType(old.getType());

        for (final com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty property : old.getProperties()) {
            newItem.addProperty(copyRuleProperty_1_0_3(property));
        }

        return newItem;
    }

    /**
     * A property is only a key and a value, and both are copied across unchanged.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty copyRuleProperty_1_0_3(
            final com.telralix.nexus.staging.persist.model.v1_0_3.CRuleProperty old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty();
        newItem.setKey(old.getKey());
        newItem.setValue(old.getValue());
        return newItem;
    }

}
