/*
 * Rebuilds a staging configuration read in the 1.0.2 model as a new 1.0.3 model, with no change to
 * security roles. readConfiguration parses the XML with the 1.0.2 reader, and upgrade casts that
 * object back. upgrade copies the flag, the profile order and each profile into a fresh 1.0.3
 * configuration, then stamps "1.0.3" on both the model and the message. The copy helpers nest: a
 * profile copies its repositories and conditions, and a repository copies its own conditions, so
 * every object in the new model is built new.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_2.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_2.io.xpp3.NexusStagingXpp3Reader;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

@Named("1.0.2")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade102to103
    extends StagingUpgraderSupport
{

    @Override
    protected Object readConfiguration(Reader input)
        throws XmlPullParserException, IOException
    {
        // Uses the 1.0.2 xpp3 reader so that the cast in upgrade holds; XML and IO failures
        // propagate to the caller.
        return new NexusStagingXpp3Reader().read(input);
    }

    @Override
    public void upgrade(final UpgradeMessage message) {
        // The cast requires the message to hold a 1.0.2 Configuration, as readConfiguration
        // produces; any other type throws ClassCastException.
        Configuration oldc =
                (com.telralix.nexus.staging.persist.model.v1_0_2.Configuration) message.getConfiguration();
        com.telralix.nexus.staging.persist.model.v1_0_3.Configuration newc =
                new com.telralix.nexus.staging.persist.model.v1_0_3.Configuration();
        newc.setVersion("1.0.3");
        newc.setAutoStagingEnabled(oldc.isAutoStagingEnabled());
        for (final String oldItem : oldc.getProfileOrder()) {
            newc.addProfileOrder(oldItem);
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_2.CProfile oldItem : oldc.getProfiles()) {
            newc.addProfile(copyProfile_1_0_2(oldItem));
        }

        // Both the message and the model carry "1.0.3", so that later steps see the configuration
        // and its version in step.
        message.setModelVersion("1.0.3");
        message.setConfiguration(newc);
    }

    // Adds the role as finish notify role to the profile named in the privilege ID
    protected void updateProfileFromPrivId(final String roleId, final String privId,
                                           final com.telralix.nexus.staging.persist.model.v1_0_3.Configuration configuration)
    {
        // assumes the profile ID contains no dashes
        String profileId = privId.substring(privId.indexOf("-")+1, privId.lastIndexOf("-"));
        for (com.telralix.nexus.staging.persist.model.v1_0_3.CProfile profile : configuration.getProfiles()) {
            // the "admin" privilege applies to every profile
            if (profile.getId().equals(profileId) || "admin".equals(profileId)) {
                if (!profile.getFinishNotifyRoles().contains(roleId)) {
                    profile.addFinishNotifyRole(roleId);
                }
            }
        }
    }

    /**
     * Besides the scalar fields, this carries over the finish and promotion notify roles that the
     * 1.0.1 to 1.0.2 step filled, plus the target groups, the conditions and both repository
     * lists.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_3.CProfile copyProfile_1_0_2(
            final com.telralix.nexus.staging.persist.model.v1_0_2.CProfile old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_3.CProfile newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_3.CProfile();
        newItem.setId(old.getId());
        newItem.setName(old.getName());
        newItem.setRepositoryTargetId(old.getRepositoryTargetId());
        newItem.setRepositoryTemplateId(old.getRepositoryTemplateId());
        newItem.setRepositoryType(old.getRepositoryType());
        for (final String oldItem : old.getFinishNotifyRoles()) {
            newItem.addFinishNotifyRole(oldItem);
        }
        for (final String oldItem : old.getPromotionNotifyRoles()) {
            newItem.addPromotionNotifyRole(oldItem);
        }
        for (final String oldItem : old.getTargetGroups()) {
            newItem.addTargetGroup(oldItem);
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_2.CCondition oldItem : old.getConditions()) {
            newItem.addCondition(copyCondition_1_0_2(oldItem));
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository oldItem : old.getStagedRepositories()) {
            newItem.addStagedRepository(copyStageRepository_1_0_2(oldItem));
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository oldItem : old.getStagingRepositories()) {
            newItem.addStagingRepository(copyStageRepository_1_0_2(oldItem));
        }
        return newItem;
    }

    /**
     * Compared with the 1.0.1 copy, this also carries the created value and the description of
     * each stage repository.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository copyStageRepository_1_0_2(
            final com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository();
        newItem.setId(old.getId());
        newItem.setName(old.getName());
        newItem.setCreated(old.getCreated());
        newItem.setDescription(old.getDescription());
        for (final com.telralix.nexus.staging.persist.model.v1_0_2.CCondition oldItem : old.getConditions()) {
            newItem.addCondition(copyCondition_1_0_2(oldItem));
        }
        return newItem;
    }

    /**
     * A condition is only a type and a value, so both are copied across unchanged.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_3.CCondition copyCondition_1_0_2(
            final com.telralix.nexus.staging.persist.model.v1_0_2.CCondition old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_3.CCondition newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_3.CCondition();
        newItem.setType(old.getType());
        newItem.setValue(old.getValue());
        return newItem;
    }

}
