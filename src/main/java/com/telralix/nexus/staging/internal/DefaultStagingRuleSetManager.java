/*
 * Manages staging rule sets by handing each create, read, update, delete and list call to
 * StagingConfiguration, and answers rule-type queries from StagingRuleFactory. The class keeps no
 * state of its own besides these two collaborators. Create and update return the very object they
 * were given, not a copy read back from configuration.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.StagingRuleSetManager;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.rule.RuleType;
import com.telralix.nexus.staging.rule.StagingRuleFactory;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.logging.AbstractLoggingComponent;

/**
 * Default {@link StagingRuleSetManager} implementation.
 */
@Named
@Singleton
public class DefaultStagingRuleSetManager
    extends AbstractLoggingComponent
    implements StagingRuleSetManager
{
  private final StagingConfiguration stagingConfiguration;

  private final StagingRuleFactory stagingRuleFactory;

  @Inject
  public DefaultStagingRuleSetManager(final StagingConfiguration stagingConfiguration,
                                      final StagingRuleFactory stagingRuleFactory)
  {
    this.stagingConfiguration = Preconditions.checkNotNull(stagingConfiguration);
    this.stagingRuleFactory = Preconditions.checkNotNull(stagingRuleFactory);
  }

  @Override
  public CStagingRuleSet createRuleSet(final CStagingRuleSet entity) {
    // The caller gets the argument back, so any change StagingConfiguration makes to the entity
    // while storing it shows up in the returned object.
    stagingConfiguration.createRuleSet(entity);
    return entity;
  }

  @Override
  public void deleteRuleSet(final String id) {
    stagingConfiguration.deleteRuleSet(id);
  }

  @Override
  public List<CStagingRuleSet> listRuleSets() {
    return stagingConfiguration.listRuleSets();
  }

  @Override
  public Collection<RuleType> listRuleTypes() {
    // Rule types come from the factory, not from stored configuration, so they do not depend on
    // any saved rule set.
    return stagingRuleFactory.getSupportedRuleTypes();
  }

  @Override
  public CStagingRuleSet readRuleSet(final String id) {
    return stagingConfiguration.readRuleSet(id);
  }

  @Override
  public CStagingRuleSet updateRuleSet(final CStagingRuleSet entity) {
    stagingConfiguration.updateRuleSet(entity);
    return entity;
  }
}
