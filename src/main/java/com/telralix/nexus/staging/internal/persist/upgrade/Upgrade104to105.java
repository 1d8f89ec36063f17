/*
 * Turns a parsed 1.0.4 staging configuration into a new 1.0.5 model by copying it field by field.
 * readConfiguration parses the XML with the 1.0.4 reader. upgrade takes that object from the
 * message and builds the 1.0.5 configuration through the copy helpers: profiles pull in conditions
 * and stage repositories, and rule sets pull in rules and their properties. It then puts the
 * result and the new version back into the message. Every profile, condition, repository, rule
 * set, rule and property is rebuilt as a fresh 1.0.5 object, and profile settings added in 1.0.5
 * get fixed values instead of values read from the old data.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.persist.model.v1_0_4.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_4.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_4.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_4.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_4.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_4.io.xpp3.NexusStagingXpp3Reader;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Upgrades 1.0.4 configuration to 1.0.5.
 */
@Named("1.0.4")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade104to105
  extends StagingUpgraderSupport
{
  @Override
  protected Object readConfiguration(final Reader input)
      throws XmlPullParserException, IOException
  {
    return new NexusStagingXpp3Reader().read(input);
  }

  @Override
  public void upgrade(final UpgradeMessage message) {
    // The message must already carry a 1.0.4 Configuration, as readConfiguration produces; any
    // other type fails here with a ClassCastException.
    final Configuration oldc = (Configuration)message.getConfiguration();

    final com.telralix.nexus.staging.persist.model.v1_0_5.Configuration
        newc = new com.telralix.nexus.staging.persist.model.v1_0_5.Configuration();
    // The version inside the model is set here and the model version on the message at the end, so
    // the written configuration and the message both say 1.0.5.
    newc.setVersion("1.0.5");

    // copy basic
    newc.setAutoStagingEnabled(oldc.isAutoStagingEnabled());
    for (String oldItem : oldc.getProfileOrder()) {
      newc.addProfileOrder(oldItem);
    }

    // copy all profiles
    for (CProfile oldItem : oldc.getProfiles()) {
      // Profiles and rule sets are added in the order the old configuration iterates them.
      newc.addProfile(copyProfile_1_0_4(oldItem));
    }

    // copy all rulesets
    for (CStagingRuleSet oldItem : oldc.getRuleSets()) {
      newc.addRuleSet(copyRuleSet_1_0_4(oldItem));
    }

    // update message
    message.setModelVersion("1.0.5");
    // Replacing the configuration on the message is the only output of upgrade; nothing is
    // returned.
    message.setConfiguration(newc);
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_5.CProfile copyProfile_1_0_4(final CProfile old) {
    final com.telralix.nexus.staging.persist.model.v1_0_5.CProfile newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_5.CProfile();
    newItem.setId(old.getId());
    newItem.setName(old.getName());
    newItem.setRepositoryTargetId(old.getRepositoryTargetId());
    newItem.setRepositoryTemplateId(old.getRepositoryTemplateId());
    newItem.setRepositoryType(old.getRepositoryType());
    newItem.setFinishNotifyEmails(old.getFinishNotifyEmails());
    newItem.setPromotionNotifyEmails(old.getPromotionNotifyEmails());
    // The five list fields are appended to the lists the new profile returns rather than replaced,
    // so each of those getters must return a non-null, modifiable list.
    newItem.getTargetGroups().addAll(old.getTargetGroups());
    newItem.getCloseRuleSets().addAll(old.getCloseRuleSets());
    newItem.getFinishNotifyRoles().addAll(old.getFinishNotifyRoles());
    newItem.getPromoteRuleSets().addAll(old.getPromoteRuleSets());
    newItem.getPromotionNotifyRoles().addAll(old.getPromotionNotifyRoles());
    newItem.setPromoteTargetRepository(old.getPromoteTargetRepository());

    // migrated profiles accept both modes
    newItem.setMode(AcceptMode.BOTH.name());

    for (CCondition oldItem : old.getConditions()) {
      // Conditions are rebuilt one by one through copyCondition_1_0_4, the same helper the stage
      // repository copy uses for its own conditions.
      newItem.addCondition(copyCondition_1_0_4(oldItem));
    }

    for (CStageRepository oldItem : old.getStagedRepositories()) {
      // Staged and staging repositories go through the same copy helper but into separate lists,
      // so each entry stays in the list it came from.
      newItem.addStagedRepository(copyStageRepository_1_0_4(oldItem));
    }

    for (CStageRepository oldItem : old.getStagingRepositories()) {
      newItem.addStagingRepository(copyStageRepository_1_0_4(oldItem));
    }

    // this is new in this version
    newItem.setDropNotifyCreator(false);
    // All three creator notify flags are set to false for every migrated profile; none of them is
    // read from the old profile.
    newItem.setFinishNotifyCreator(false);
    newItem.setPromotionNotifyCreator(false);

    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository copyStageRepository_1_0_4(
      final CStageRepository old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository();
    // Scalar fields move over as they are; only the nested conditions need rebuilding as 1.0.5
    // objects.
    newItem.setId(old.getId());
    newItem.setName(old.getName());
    newItem.setCreated(old.getCreated());
    newItem.setClosed(old.getClosed());
    newItem.setDescription(old.getDescription());

    for (CCondition oldItem : old.getConditions()) {
      newItem.addCondition(copyCondition_1_0_4(oldItem));
    }

    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_5.CCondition copyCondition_1_0_4(
      final CCondition old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_5.CCondition newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_5.CCondition();
    newItem.setType(old.getType());
    newItem.setValue(old.getValue());
    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet copyRuleSet_1_0_4(
      final CStagingRuleSet old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet();
    newItem.setDescription(old.getDescription());
    newItem.setId(old.getId());
    newItem.setName(old.getName());
    // Each rule goes through copyStagingRule_1_0_4, which in turn rebuilds each property, so the
    // copy covers three levels: rule set, rule, property.
    for (CStagingRule rule : old.getRules()) {
      newItem.addRule(copyStagingRule_1_0_4(rule));
    }
    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule copyStagingRule_1_0_4(
      final CStagingRule old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule();
    newItem.setEnabled(old.isEnabled());
    newItem.setName(old.getName());
    newItem.setType(old.getType());
    for (CRuleProperty property : old.getProperties()) {
      newItem.addProperty(copyRuleProperty_1_0_4(property));
    }
    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty copyRuleProperty_1_0_4(
      final CRuleProperty old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty();
    newItem.setKey(old.getKey());
    newItem.setValue(old.getValue());
    return newItem;
  }
}
