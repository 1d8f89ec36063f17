/*
 * Turns a parsed 1.0.5 staging configuration into a new 1.0.6 model by copying it through one
 * helper per model type. readConfiguration parses with the 1.0.5 reader. upgrade reads that object
 * from the message, copies profiles and rule sets, and stores the new configuration and version
 * back. Unlike the 1.0.4 step, the drop, finish and promotion notify settings are read from the
 * old profile instead of being fixed. Two values are rewritten on the way: every profile's mode is
 * overwritten with BOTH, and an empty promotion target becomes an explicit marker.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.persist.model.v1_0_5.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_5.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_5.CRuleProperty;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRule;
import com.telralix.nexus.staging.persist.model.v1_0_5.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.v1_0_5.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_5.io.xpp3.NexusStagingXpp3Reader;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Upgrades 1.0.5 configuration to 1.0.6.
 */
@Named("1.0.5")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade105to106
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
    // The message must carry a 1.0.5 Configuration, as readConfiguration returns; any other type
    // throws ClassCastException here.
    final Configuration oldc = (Configuration) message.getConfiguration();

    final com.telralix.nexus.staging.persist.model.v1_0_6.Configuration
        newc = new com.telralix.nexus.staging.persist.model.v1_0_6.Configuration();
    // The model version and the message's model version are both set, so the stored configuration
    // and the message agree on 1.0.6.
    newc.setVersion("1.0.6");

    // copy basic
    newc.setAutoStagingEnabled(oldc.isAutoStagingEnabled());
    for (String oldItem : oldc.getProfileOrder()) {
      newc.addProfileOrder(oldItem);
    }

    // copy all profiles
    for (CProfile oldItem : oldc.getProfiles()) {
      // Profiles and rule sets keep the order in which the old configuration iterates them.
      newc.addProfile(copyProfile_1_0_5(oldItem));
    }

    // copy all rulesets
    for (CStagingRuleSet oldItem : oldc.getRuleSets()) {
      newc.addRuleSet(copyRuleSet_1_0_5(oldItem));
    }

    // update message
    message.setModelVersion("1.0.6");
    // The new configuration replaces the old one on the message; upgrade returns nothing.
    message.setConfiguration(newc);
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_6.CProfile copyProfile_1_0_5(final CProfile old) {
    final com.telralix.nexus.staging.persist.model.v1_0_6.CProfile newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_6.CProfile();
    newItem.setId(old.getId());
    newItem.setName(old.getName());
    newItem.setRepositoryTargetId(old.getRepositoryTargetId());
    newItem.setRepositoryTemplateId(old.getRepositoryTemplateId());
    newItem.setRepositoryType(old.getRepositoryType());

    newItem.setFinishNotifyEmails(old.getFinishNotifyEmails());
    newItem.setPromotionNotifyEmails(old.getPromotionNotifyEmails());
    // These collections are appended into the lists the new profile returns, so its getters must
    // yield non-null, modifiable lists.
    newItem.getTargetGroups().addAll(old.getTargetGroups());
    newItem.getCloseRuleSets().addAll(old.getCloseRuleSets());
    newItem.getFinishNotifyRoles().addAll(old.getFinishNotifyRoles());
    newItem.getPromoteRuleSets().addAll(old.getPromoteRuleSets());
    newItem.getPromotionNotifyRoles().addAll(old.getPromotionNotifyRoles());

    // migrated profiles accept both modes
    newItem.setMode(AcceptMode.BOTH.name());

    // copy changed/additional models
    newItem.setDropNotifyCreator(old.isDropNotifyCreator());
    // Drop notification settings and the three creator flags are carried over as stored in 1.0.5,
    // including any creator flag the previous step set to false.
    newItem.setDropNotifyEmails(old.getDropNotifyEmails());
    newItem.setFinishNotifyCreator(old.isFinishNotifyCreator());
    newItem.setFinishNotifyEmails(old.getFinishNotifyEmails());
    newItem.setPromotionNotifyCreator(old.isPromotionNotifyCreator());
    newItem.getDropNotifyRoles().addAll(old.getDropNotifyRoles());

    // StringUtils.isEmpty is true for both null and the empty string, so null and "" both become
    // _NONE_, while a value such as "releases" is copied unchanged.
    if (StringUtils.isEmpty(old.getPromoteTargetRepository())) {
      // no promotion target set: mark explicitly as none
      newItem.setPromoteTargetRepository("_NONE_");
    }
    else {
      newItem.setPromoteTargetRepository(old.getPromoteTargetRepository());
    }

    for (CCondition oldItem : old.getConditions()) {
      // Conditions use copyCondition_1_0_5, the same helper the stage repository copy calls for
      // its own conditions.
      newItem.addCondition(copyCondition_1_0_5(oldItem));
    }

    for (CStageRepository oldItem : old.getStagedRepositories()) {
      // Staged and staging repositories share one copy helper but go into separate lists, so each
      // entry keeps its list.
      newItem.addStagedRepository(copyStageRepository_1_0_5(oldItem));
    }
    for (CStageRepository oldItem : old.getStagingRepositories()) {
      newItem.addStagingRepository(copyStageRepository_1_0_5(oldItem));
    }

    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository copyStageRepository_1_0_5(
      final CStageRepository old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_6.CStageRepository();
    // Scalar fields are copied as they are; only nested conditions need new 1.0.6 objects.
    newItem.setId(old.getId());
    newItem.setName(old.getName());
    newItem.setCreated(old.getCreated());
    newItem.setClosed(old.getClosed());
    newItem.setDescription(old.getDescription());

    for (CCondition oldItem : old.getConditions()) {
      newItem.addCondition(copyCondition_1_0_5(oldItem));
    }

    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_6.CCondition copyCondition_1_0_5(
      final CCondition old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_6.CCondition newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_6.CCondition();
    newItem.setType(old.getType());
    newItem.setValue(old.getValue());
    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet copyRuleSet_1_0_5(
      final CStagingRuleSet old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRuleSet();
    newItem.setDescription(old.getDescription());
    newItem.setId(old.getId());
    newItem.setName(old.getName());
    // Rules go through copyStagingRule_1_0_5, which rebuilds each property in turn, copying rule
    // set, rule and property.
    for (CStagingRule rule : old.getRules()) {
      newItem.addRule(copyStagingRule_1_0_5(rule));
    }
    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule copyStagingRule_1_0_5(
      final CStagingRule old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_6.CStagingRule();
    // The enabled flag, name and type are copied as stored; the rule's properties are then rebuilt
    // one by one.
    newItem.setEnabled(old.isEnabled());
    newItem.setName(old.getName());
    newItem.setType(old.getType());
    for (CRuleProperty property : old.getProperties()) {
      newItem.addProperty(copyRuleProperty_1_0_5(property));
    }
    return newItem;
  }

  protected com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty copyRuleProperty_1_0_5(
      final CRuleProperty old)
  {
    final com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty newItem =
        new com.telralix.nexus.staging.persist.model.v1_0_6.CRuleProperty();
    newItem.setKey(old.getKey());
    newItem.setValue(old.getValue());
    return newItem;
  }
}
