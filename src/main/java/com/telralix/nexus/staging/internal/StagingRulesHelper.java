/*
 * Runs staging rule sets against a staged repository and turns any failure into a
 * StagingRulesFailedException. Results come from three sources, in this order: the configured rule
 * sets named by id, the rule set each injected DynamicRuleSet offers, and a built-in set holding
 * one RepositoryWritePolicy rule. Configured sets are first turned into a RuleSet through
 * StagingRuleFactory. Every set runs through evaluateRules, which logs a ruleEvaluate event and
 * then a rulePassed or ruleFailed event per rule, plus a closing rulesPassed or rulesFailed event.
 * All events go to the repository's current activity, so one must already be started for the
 * repository before evaluate is called, or ActivityManager.current throws.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.activity.ActivityManager.EventBuilder;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.activity.EventSeverity;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.Configuration;
import com.telralix.nexus.staging.rule.AbstractRule;
import com.telralix.nexus.staging.rule.DynamicRuleSet;
import com.telralix.nexus.staging.rule.Rule;
import com.telralix.nexus.staging.rule.RuleResult;
import com.telralix.nexus.staging.rule.RuleSet;
import com.telralix.nexus.staging.rule.RuleSetResult;
import com.telralix.nexus.staging.rule.RuleType;
import com.telralix.nexus.staging.rule.StagingRule;
import com.telralix.nexus.staging.rule.StagingRuleFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.Repository;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Component to evaluate all configured rulesets for a given repository.
 */
@Named
@Singleton
public class StagingRulesHelper
    extends AbstractLoggingComponent
{
  /**
   * Prefix added to the names of properties a rule attaches to its result, so they stay apart from
   * fixed event properties such as typeId, successMessage and failureMessage; it is also used for
   * the causedBy entries recorded when a rule throws.
   */
  public static final String CUSTOM_EVENT_PROPERTY_PREFIX = "x.";

  private final StagingConfiguration stagingConfiguration;

  private final StagingRuleFactory stagingRuleFactory;

  private final ActivityManager activityManager;

  /**
   * Each of these is asked on every evaluation for an extra rule set for the profile and
   * repository; a null answer means it contributes nothing.
   */
  private final Collection<DynamicRuleSet> dynamicRuleSets;

  private final RepositoryRegistry repositoryRegistry;


  /**
   * Each dependency goes through checkNotNull, so a missing one fails at construction rather than
   * at first use.
   */
  @Inject
  public StagingRulesHelper(final StagingConfiguration stagingConfiguration,
                            final StagingRuleFactory stagingRuleFactory,
                            final ActivityManager activityManager,
                            final RepositoryRegistry repositoryRegistry,
                            final Collection<DynamicRuleSet> dynamicRuleSets)
  {
    this.stagingConfiguration = checkNotNull(stagingConfiguration);
    this.stagingRuleFactory = checkNotNull(stagingRuleFactory);
    this.activityManager = checkNotNull(activityManager);
    this.repositoryRegistry = checkNotNull(repositoryRegistry);
    this.dynamicRuleSets = checkNotNull(dynamicRuleSets);
  }

  /**
   * Run all rulesets in the profile and fail if there are errors.
   *
   * @throws StagingRulesFailedException if there are rule failures
   */
  public void evaluate(final CProfile profileModel, final CStageRepository repositoryModel,
                       final List<String> ruleSetIds)
      throws StagingRulesFailedException
  {
    // The list always holds at least the built-in set's result, and the exception carries the
    // whole list, passing sets included, together with the repository model.
    final List<RuleSetResult> resultsList = evaluateProfileRuleSets(profileModel, repositoryModel, ruleSetIds);
    if (hasFailures(resultsList)) {
      throw new StagingRulesFailedException(resultsList, repositoryModel);
    }
  }

  /**
   * Evaluate all rule-sets configured for a profile.
   */
  private List<RuleSetResult> evaluateProfileRuleSets(final CProfile profileModel, final CStageRepository repositoryModel,
                                                      final List<String> ruleSetIds)
  {
    Repository repository;
    Repository promoteTarget;

    try {
      // Both lookups can throw NoSuchRepositoryException; it is rethrown unchecked through
      // Throwables.propagate, so evaluate declares only StagingRulesFailedException. promoteTarget
      // may be null, as findPromoteTarget explains.
      repository = repositoryRegistry.getRepository(repositoryModel.getId());
      promoteTarget = findPromoteTarget(profileModel);
    }
    catch (NoSuchRepositoryException e) {
      throw Throwables.propagate(e);
    }

    List<RuleSetResult> resultsList = Lists.newArrayList();

    // Results keep the order of ruleSetIds; an id for which readRuleSet returns null is skipped
    // with no result and no event.
    for (String ruleSetId : ruleSetIds) {
      CStagingRuleSet ruleSet = stagingConfiguration.readRuleSet(ruleSetId);
      if (ruleSet != null) {
        RuleSetResult result = evaluateRuleSet(repository, promoteTarget, ruleSet);
        resultsList.add(result);
      }
    }

    for (DynamicRuleSet dynamicRuleSet : dynamicRuleSets) {
      RuleSet ruleSet = dynamicRuleSet.getRuleSet(profileModel, repository, promoteTarget);
      if (ruleSet != null) {
        // Dynamic sets bypass evaluateRuleSet, so their opening rulesEvaluate event is built here,
        // with one repeated rule property per rule type id; they are evaluated even when they hold
        // no rules.
        EventBuilder builder = activityManager.current(repository.getId()).event(EventName.rulesEvaluate)
            .property("id", ruleSet.getId());
        for (Rule rule : ruleSet) {
          builder.property("rule", rule.getRuleType().getId());
        }
        builder.build();
        RuleSetResult result = evaluateRules(repository, ruleSet);
        resultsList.add(result);
      }
    }

    // The built-in set is evaluated last on every call, which also keeps resultsList non-empty as
    // hasFailures requires.
    RuleSetResult result = evaluateRuleSet(repository, promoteTarget, createDefaultRuleset());
    resultsList.add(result);

    return resultsList;
  }

  /**
   * Builds a new in-memory configuration on each call, holding a single enabled rule whose name
   * and type are both RepositoryWritePolicy; it is not read from or written to the stored
   * configuration.
   */
  private CStagingRuleSet createDefaultRuleset() {
    CStagingRuleSet ruleSetConfig = new CStagingRuleSet();
    ruleSetConfig.setId("nx-internal-ruleset");
    ruleSetConfig.setName("Nexus internal ruleset");
    ruleSetConfig.setDescription("Nexus internal ruleset");
    CStagingRule ruleConfig = new CStagingRule();
    ruleConfig.setEnabled(true);
    ruleConfig.setName("RepositoryWritePolicy");
    ruleConfig.setType("RepositoryWritePolicy");
    ruleSetConfig.addRule(ruleConfig);
    return ruleSetConfig;
  }

  /**
   * Check if the result list contains any failures.
   */
  private boolean hasFailures(final List<RuleSetResult> results) {
    checkNotNull(results);
    // An empty list fails with IllegalStateException; evaluateProfileRuleSets never returns one
    // because it always adds the built-in result.
    checkState(!results.isEmpty());

    for (RuleSetResult result : results) {
      // Stops at the first unsuccessful set; for example, results [passed, failed, passed] return
      // true after checking the second.
      if (!result.isSuccessful()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Evaluate a rule-set configured for a profile.
   */
  private RuleSetResult evaluateRuleSet(final Repository repository, final Repository promoteTarget, final CStagingRuleSet ruleSetConfig)
  {
    // code is broken down to following separate stages
    // 1) configuration of the ruleset is transformed into a model RuleSet
    // 2) evaluation of the rules (with proper events and failure handling)

    RuleSet ruleSet = new RuleSet(
        ruleSetConfig.getId(),
        ruleSetConfig.getName(),
        ruleSetConfig.getDescription());

    getLogger().debug("About to run rule-set: {} ({})", ruleSet.getName(), ruleSet.getId());

    // This rulesEvaluate event gets one rule property per enabled rule type and one rule.disabled
    // property per disabled one, and it is built before any rule runs. For example, two enabled
    // rules followed by a disabled one give rule, rule, rule.disabled, in configuration order.
    EventBuilder builder = activityManager.current(repository.getId()).event(EventName.rulesEvaluate)
        .property("id", ruleSet.getId());

    // build a RuleSet (without evaluating)
    CStagingRule ruleConfig;

    for (Iterator<CStagingRule> i = ruleSetConfig.getRules().iterator(); i.hasNext();) {
      ruleConfig = i.next();
      // Disabled rules are recorded in the event but never handed to the factory, so they are
      // neither created nor run.
      if (!ruleConfig.isEnabled()) {
        builder.property("rule.disabled", ruleConfig.getType());
        getLogger().debug("Skipping rule: {} it is disabled", ruleConfig.getType());
        continue;
      }
      builder.property("rule", ruleConfig.getType());
      // The factory receives both repositories; promoteTarget is null when the profile has no
      // usable promotion target.
      StagingRule rule = stagingRuleFactory
          .createStagingRule(ruleConfig.getName(), ruleConfig.getType(), repository, promoteTarget);
      ruleSet.add(rule);
    }
    builder.build();
    // When the set is empty or every rule is disabled, an empty result is returned without calling
    // evaluateRules, so no ruleEvaluate, rulesPassed or rulesFailed event is logged for this set.
    if (ruleSet.isEmpty()) {
      // no rules
      return new RuleSetResult(ruleSet);
    }
    else {
      // evaluation which will add relevant activity events
      RuleSetResult results = evaluateRules(repository, ruleSet);
      return results;
    }
  }

  @Nullable
  private Repository findPromoteTarget(final CProfile profile) throws NoSuchRepositoryException {
    Repository repository = null;
    final String targetId = profile.getPromoteTargetRepository();
    // Returns null when the profile has no target id, when the id equals
    // Configuration.NO_PROMOTION_REPO, or when the profile mode matches AcceptMode.GROUP;
    // otherwise an unknown id makes the lookup throw NoSuchRepositoryException.
    if (targetId != null && !Configuration.NO_PROMOTION_REPO.equals(targetId)) {
      if (!AcceptMode.GROUP.matches(profile.getMode())) {
        repository = repositoryRegistry.getRepository(profile.getPromoteTargetRepository());
      }
    }
    return repository;
  }

  /**
   * Evaluate a RuleSet.
   */
  private RuleSetResult evaluateRules(final Repository repository, final RuleSet rules)
  {
    EventBuilder eventBuilder;
    final String repoId = repository.getId();
    // The set-level result is built up rule by rule through addSuccess and addFailure, and its
    // isSuccessful decides whether the closing event is rulesPassed or rulesFailed.
    final RuleSetResult results = new RuleSetResult(rules);

    for (Rule rule : rules) {
      RuleResult ruleResult;

      final RuleType type = rule.getRuleType();

      // signal rule evaluate is about to occur
      activityManager.current(repoId)
          .event(EventName.ruleEvaluate).property("typeId", type.getId()).build();

      try {
        // Any Exception from a rule becomes a failed RuleResult, so the remaining rules still run;
        // Errors are not caught here.
        ruleResult = rule.evaluate();
      }
      catch (Exception e) {
        // record the unexpected error as a failed result
        getLogger().warn("Rule '{}' evaluation unexpectedly failed", type.getId(), e);

        ruleResult = new RuleResult(rule);
        ruleResult.addFailure("Rule evaluation unexpectedly failed: " + e);

        // Each throwable in the causal chain, starting with e itself at index 0, becomes its own
        // numbered causedBy property under the custom prefix. An exception wrapping one cause
        // yields indexes 0 and 1.
        int i = 0;
        for (Throwable cause : Throwables.getCausalChain(e)) {
          ruleResult.addProperty(CUSTOM_EVENT_PROPERTY_PREFIX + "causedBy." + i++, cause);
        }
      }

      // in case rule finished but was requested to stop
      if (AbstractRule.isCanceled()) {
        // The cancel check runs after evaluation, so a cancel request turns even a passing result
        // into a failure.
        ruleResult.addFailure("Staging background task canceled");
      }

      // record result
      if (ruleResult.isSuccessful()) {
        eventBuilder = activityManager
            .current(repoId).event(EventName.rulePassed);
        results.addSuccess(ruleResult);
      }
      else {
        // Failed rules are marked NOTIFY, the severity that ActivityManagerImpl.notificationCount
        // counts; passed rules get no explicit severity.
        eventBuilder = activityManager
            .current(repoId).event(EventName.ruleFailed).severity(EventSeverity.NOTIFY);
        results.addFailure(ruleResult);
      }

      // Each success and failure message becomes its own repeated property, and each result
      // property is emitted again with the x. prefix added to its key.
      eventBuilder.property("typeId", type.getId());
      for (String success : ruleResult.getSuccesses()) {
        eventBuilder.property("successMessage", success);
      }
      for (String failure : ruleResult.getFailures()) {
        eventBuilder.property("failureMessage", failure);
      }
      for (Map.Entry<String, String> entry : ruleResult.getProperties().entries()) {
        eventBuilder.property(CUSTOM_EVENT_PROPERTY_PREFIX + entry.getKey(), entry.getValue());
      }
      eventBuilder.build();
    }

    // The closing event names the set by id; only the failing case is marked NOTIFY and carries a
    // failureCount.
    if (!results.isSuccessful()) {
      activityManager.current(repoId).event(EventName.rulesFailed)
          .severity(EventSeverity.NOTIFY)
          .property("id", rules.getId())
          .property("failureCount", results.getFailures().size())
          .build();
    } else {
      activityManager.current(repoId).event(EventName.rulesPassed).property("id", rules.getId()).build();
    }

    return results;
  }
}
