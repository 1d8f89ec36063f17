/*
 * Rebuilds a staging configuration read in the 1.0.1 model as a new 1.0.2 model and also moves
 * staging notify privileges out of security roles into profile settings. readConfiguration parses
 * the XML with the 1.0.1 reader, and upgrade casts that object back. upgrade then copies the flag,
 * the profile order and each profile into new 1.0.2 objects through the copy helpers, and stamps
 * "1.0.2" on both the model and the message. Next it scans every role held by the injected
 * configuration manager. It strips each "staging-<x>-notify" privilege, adds the role to the
 * finish notify roles of the matching profiles, and writes changed roles back through the manager.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.google.common.base.Throwables;
import com.telralix.nexus.staging.persist.model.v1_0_1.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_1.io.xpp3.NexusStagingXpp3Reader;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.inject.Typed;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.security.authorization.NoSuchRoleException;
import org.sonatype.security.model.CRole;
import org.sonatype.security.realms.tools.ConfigurationManager;
import org.sonatype.security.realms.tools.ConfigurationManagerAction;
import org.sonatype.security.realms.validator.SecurityValidationContext;

@Named("1.0.1")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade101to102
    extends StagingUpgraderSupport
{
    /**
     * Source of the roles to scan, and the target of updateRole and save; it is injected under the
     * "legacydefault" name.
     */
    private final ConfigurationManager configManager;

    @Inject
    public Upgrade101to102(final @Named("legacydefault") ConfigurationManager configManager) {
        this.configManager = configManager;
    }

    @Override
    protected Object readConfiguration(Reader input)
        throws XmlPullParserException, IOException
    {
        // Uses the 1.0.1 xpp3 reader so that upgrade can cast the result to the 1.0.1
        // Configuration; XML and IO failures propagate to the caller.
        return new NexusStagingXpp3Reader().read(input);
    }

    @Override
    public void upgrade(final UpgradeMessage message) {
        // The cast requires the message to hold a 1.0.1 Configuration, as readConfiguration
        // produces; any other type throws ClassCastException.
        Configuration oldc =
                (com.telralix.nexus.staging.persist.model.v1_0_1.Configuration) message.getConfiguration();
        com.telralix.nexus.staging.persist.model.v1_0_2.Configuration newc =
                new com.telralix.nexus.staging.persist.model.v1_0_2.Configuration();
        newc.setVersion("1.0.2");
        newc.setAutoStagingEnabled(oldc.isAutoStagingEnabled());
        for (final String oldItem : oldc.getProfileOrder()) {
            newc.addProfileOrder(oldItem);
        }
        // copyProfile_1_0_1 sets no finish notify roles; in this upgrade those come only from
        // removeOldPrivsFromRoles.
        for (final com.telralix.nexus.staging.persist.model.v1_0_1.CProfile oldItem : oldc.getProfiles()) {
            newc.addProfile(copyProfile_1_0_1(oldItem));
        }
        // Must run after the profiles are added, because updateProfileFromPrivId looks roles up in
        // configuration.getProfiles(); if it ran earlier, no role would reach any profile.
        removeOldPrivsFromRoles(newc);

        message.setModelVersion("1.0.2");
        message.setConfiguration(newc);
    }

    /**
     * Removes the staging notify privileges from all roles, registering each affected role
     * as a finish notify role of the matching profiles.
     *
     * @param configuration the upgraded configuration whose profiles receive the roles
     */
    protected void removeOldPrivsFromRoles(
            final com.telralix.nexus.staging.persist.model.v1_0_2.Configuration configuration)
    {
        // Walk the roles, removing "staging-*-notify" privileges
        List<CRole> roles = new ArrayList<CRole>(this.configManager.listRoles());
        // Each role is checked, but only roles that lost at least one notify privilege are
        // validated and saved below.
        for (CRole role : roles) {
            // iterate over a copy, as privileges are removed from the role
            final List<String> privileges = new ArrayList<String>(role.getPrivileges());
            boolean updated = false;
            for (String privilegeId : privileges) {
                // For example, "staging-myprofile-notify" matches and is removed, while
                // "staging-myprofile-deploy" is kept.
                if (privilegeId.startsWith("staging-") && privilegeId.endsWith("-notify")) {
                    role.removePrivilege(privilegeId);
                    // The role is recorded on the profiles even if the later save of the role
                    // fails and is only logged.
                    updateProfileFromPrivId(role.getId(), privilegeId, configuration);
                    updated = true;

                }
            }
            if (updated) {
                try {
                    // The context lists this role, the roles it contains (each mapped to an empty
                    // containment list) and its remaining privileges, so the IDs that updateRole
                    // checks are known to it.
                    final SecurityValidationContext context = new SecurityValidationContext();
                    context.addExistingRoleIds();
                    context.addExistingPrivilegeIds();
                    // roles
                    final List<String> containedRoles = new ArrayList<String>();
                    containedRoles.addAll(role.getRoles());
                    // add each role to it's own entry
                    for (String roleId : containedRoles) {
                        context.getRoleContainmentMap().put(roleId,  new ArrayList<String>() );
                    }
                    // my containedRoles
                    context.getRoleContainmentMap().put( role.getId(), containedRoles );
                    // add my role
                    context.getExistingRoleIds().add(role.getId());
                    // add all roles assigned to me
                    context.getExistingRoleIds().addAll(role.getRoles());
                    // add all privileges assigned to me
                    context.getExistingPrivilegeIds().addAll(role.getPrivileges());

                    // Update and save run inside the manager's write action, so each changed role
                    // is saved on its own, one save per role.
                    this.configManager.runWrite(new ConfigurationManagerAction() {
                        @Override
                        public void run()
                            throws Exception
                        {
                            Upgrade101to102.this.configManager.updateRole(role, context);
                            Upgrade101to102.this.configManager.save();
                        }
                    });
                }
                catch (InvalidConfigurationException e) {
                    // A role that fails validation or can no longer be found is only logged, and
                    // the loop goes on to the next role.
                    getLogger().error("Invalid configuration while upgrading roles, skipping role " + role.getId(), e);
                }
                catch (NoSuchRoleException e) {
                    getLogger().error("No such role while upgrading roles, skipping role " + role.getId(), e);
                }
                catch (Exception e) {
                    // Any other failure is rethrown unchecked, which stops the upgrade part-way,
                    // after earlier roles may already be saved.
                    throw Throwables.propagate(e);
                }
            }
        }
    }

    // Adds the role as finish notify role to the profile named in the privilege ID
    protected void updateProfileFromPrivId(final String roleId, final String privId,
                                           final com.telralix.nexus.staging.persist.model.v1_0_2.Configuration configuration)
    {
        // assumes the profile ID contains no dashes
        String profileId = privId.substring(privId.indexOf("-")+1, privId.lastIndexOf("-"));
        // The profile ID is the text between the first and last dash: "staging-myprofile-notify"
        // has dashes at 7 and 17, so substring(8, 17) gives "myprofile"; "staging-admin-notify"
        // gives "admin", which matches every profile.
        for (com.telralix.nexus.staging.persist.model.v1_0_2.CProfile profile : configuration.getProfiles()) {
            // the "admin" privilege applies to every profile
            if (profile.getId().equals(profileId) || "admin".equals(profileId)) {
                // The check keeps the list free of duplicates when one role holds several
                // privileges that map to the same profile, such as an admin privilege and a
                // specific one.
                if (!profile.getFinishNotifyRoles().contains(roleId)) {
                    profile.addFinishNotifyRole(roleId);
                }
            }
        }
    }

    /**
     * Builds a new 1.0.2 profile from the scalar fields, the target groups, the conditions and
     * both the staged and staging repository lists; conditions and repositories are rebuilt by the
     * helpers rather than shared between the models.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_2.CProfile copyProfile_1_0_1(
            final com.telralix.nexus.staging.persist.model.v1_0_1.CProfile old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_2.CProfile newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_2.CProfile();
        newItem.setId(old.getId());
        newItem.setName(old.getName());
        newItem.setRepositoryTargetId(old.getRepositoryTargetId());
        newItem.setRepositoryTemplateId(old.getRepositoryTemplateId());
        newItem.setRepositoryType(old.getRepositoryType());
        newItem.setTemplateId(old.getTemplateId());
        newItem.setTemplateName(old.getTemplateName());
        for (final String oldItem : old.getTargetGroups()) {
            newItem.addTargetGroup(oldItem);
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_1.CCondition oldItem : old.getConditions()) {
            newItem.addCondition(copyCondition_1_0_1(oldItem));
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository oldItem : old.getStagedRepositories()) {
            newItem.addStagedRepository(copyStageRepository_1_0_1(oldItem));
        }
        for (final com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository oldItem : old.getStagingRepositories()) {
            newItem.addStagingRepository(copyStageRepository_1_0_1(oldItem));
        }
        return newItem;
    }

    /**
     * Copies the id, the name and the conditions; each condition is rebuilt through
     * copyCondition_1_0_1.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository copyStageRepository_1_0_1(
            final com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository();
        newItem.setId(old.getId());
        newItem.setName(old.getName());
        for (final com.telralix.nexus.staging.persist.model.v1_0_1.CCondition oldItem : old.getConditions()) {
            newItem.addCondition(copyCondition_1_0_1(oldItem));
        }
        return newItem;
    }

    /**
     * A condition is only a type and a value, so both are copied across unchanged.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_2.CCondition copyCondition_1_0_1(
            final com.telralix.nexus.staging.persist.model.v1_0_1.CCondition old)
    {
        com.telralix.nexus.staging.persist.model.v1_0_2.CCondition newItem =
                new com.telralix.nexus.staging.persist.model.v1_0_2.CCondition();
        newItem.setType(old.getType());
        newItem.setValue(old.getValue());
        return newItem;
    }

}
