package com.telralix.nexus.staging.internal;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Injector;
import com.telralix.nexus.staging.StagingRuleSetManager;
import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.rule.RuleResult;
import com.telralix.nexus.staging.rule.RuleSetResult;
import com.telralix.nexus.staging.rule.RuleType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.Nexus;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;
import org.sonatype.scheduling.ProgressListener;
import org.sonatype.scheduling.TaskUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rule-set management through {@link DefaultStagingRuleSetManager} and rule-set evaluation through
 * {@link StagingRulesHelper}.
 */
public class StagingRuleSetsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Injector injector;

  private StagingRuleSetManager manager;

  @Before
  public void setUp() throws Exception {
    // Fresh work folder per test, so rule sets from one test are not seen by another.
    injector = Launcher.createInjector(tmp.newFolder("work"), 0);
    manager = injector.getInstance(DefaultStagingRuleSetManager.class);
  }

  @Test
  public void ruleSetsAreManaged() {
    // Two rules: index 0 is always-pass and index 1 is pom-staging.
    CStagingRuleSet created = manager.createRuleSet(ruleSet("Close", "testing.always-pass", "pom-staging"));
    String id = created.getId();
    assertEquals("Close", manager.readRuleSet(id).getName());
    assertEquals(2, manager.readRuleSet(id).getRules().size());

    CStagingRuleSet changed = manager.readRuleSet(id);
    changed.setName("Release");
    // Disabling a rule must survive the update, as checked below.
    changed.getRules().get(1).setEnabled(false);
    manager.updateRuleSet(changed);
    // Only one set exists, so index 0 is the renamed one.
    assertEquals("Release", manager.listRuleSets().get(0).getName());
    assertTrue(!manager.readRuleSet(id).getRules().get(1).isEnabled());

    manager.deleteRuleSet(id);
    assertTrue(manager.listRuleSets().isEmpty());
    // A deleted id reads as null rather than throwing.
    assertNull(manager.readRuleSet(id));

    Set<String> types = Sets.newHashSet();
    for (RuleType type : manager.listRuleTypes()) {
      types.add(type.getId());
    }
    // Every registered rule type, test types included. Adding or removing a type means updating
    // this set.
    assertEquals(ImmutableSet.of("checksum-staging", "javadoc-staging", "no-release-repo-staging",
        "no-system-scope-in-pom-staging", "pom-staging", "signature-staging", "sources-staging", "uniq-staging",
        "testing.always-fail", "testing.always-pass", "testing.always-puke", "testing.sleep",
        "testing.sleep-walker"), types);
  }

  @Test
  public void failingRuleSetFailsEvaluation() throws Exception {
    CStagingRuleSet failing = ruleSet("Failing", "testing.always-pass", "testing.always-fail", "testing.always-puke",
        "testing.always-fail");
    // The second always-fail is disabled, so of four rules only always-fail and always-puke fail:
    // two failures.
    failing.getRules().get(3).setEnabled(false);
    String failingId = manager.createRuleSet(failing).getId();
    String passingId = manager.createRuleSet(ruleSet("Passing", "testing.always-pass")).getId();
    CStageRepository repository = stagingRepository();

    List<RuleSetResult> results = evaluateFailing(repository, failingId, passingId);
    assertEquals(3, results.size()); // the two sets and the internal one
    assertTrue(results.get(1).isSuccessful() && results.get(2).isSuccessful());
    // The internal rule set is evaluated after the requested ones.
    assertEquals("nx-internal-ruleset", results.get(2).getRuleSet().getId());
    List<RuleResult> failures = results.get(0).getFailures();
    assertEquals(2, failures.size());
    assertEquals(Arrays.asList("Always failing; this rule is never successful"), failures.get(0).getFailures());
    assertEquals("testing.always-puke", failures.get(1).getRule().getName());
    // A rule that throws is reported as a failure whose message wraps the exception.
    assertEquals(Arrays.asList("Rule evaluation unexpectedly failed: java.lang.RuntimeException: PUKE"),
        failures.get(1).getFailures());

    // the repository's activity records the failures
    List<CActivityEvent> events = injector.getInstance(ActivityManager.class).list(repository.getId()).get(0)
        .getEvents();
    List<String> failed = Lists.newArrayList();
    for (CActivityEvent event : events) {
      if ("ruleFailed".equals(event.getName()) || "rulesFailed".equals(event.getName())) {
        failed.add(event.getName() + " " + properties(event));
      }
    }
    // Two ruleFailed events, one per failing rule, then one rulesFailed summary for the set.
    assertEquals(3, failed.size());
    assertEquals("ruleFailed [typeId=testing.always-fail, failureMessage=Always failing; this rule is never "
        + "successful, x.happy=false]", failed.get(0));
    assertTrue(failed.get(1), failed.get(1).startsWith("ruleFailed [typeId=testing.always-puke, failureMessage=Rule "
        + "evaluation unexpectedly failed: java.lang.RuntimeException: PUKE, "));
    // Only the start and end are pinned for the puke event. The causedBy.0 text has the
    // "RuntimeException: PUKE" form that RuleResult.addProperty(Throwable) produces.
    assertTrue(failed.get(1), failed.get(1).endsWith("causedBy.0=RuntimeException: PUKE]"));
    assertEquals("rulesFailed [id=" + failingId + ", failureCount=2]", failed.get(2));
  }

  @Test
  public void canceledTaskFailsEvaluation() throws Exception {
    String passingId = manager.createRuleSet(ruleSet("Passing", "testing.always-pass")).getId();
    CStageRepository repository = stagingRepository();
    // With no progress listener set, the same set passes. This shows the later failure comes from
    // the cancel alone.
    injector.getInstance(StagingRulesHelper.class).evaluate(new CProfile(), repository, Arrays.asList(passingId));

    ProgressListener listener = new ProgressListener();
    // Canceled before evaluation starts; evaluation then reports the cancel as a rule failure.
    listener.cancel();
    TaskUtil.setCurrentProgressListener(listener);
    try {
      List<RuleSetResult> results = evaluateFailing(repository, passingId);
      assertEquals(Arrays.asList("Staging background task canceled"),
          results.get(0).getFailures().get(0).getFailures());
    }
    finally {
      // Reset so later code on this thread does not see a canceled task.
      TaskUtil.setCurrentProgressListener(null);
    }
  }

  // helpers

  private List<RuleSetResult> evaluateFailing(final CStageRepository repository, final String... ruleSetIds) {
    // Returns the results carried by StagingRulesFailedException; a normal return fails the test.
    try {
      injector.getInstance(StagingRulesHelper.class).evaluate(new CProfile(), repository, Arrays.asList(ruleSetIds));
      throw new AssertionError("Rules passed");
    }
    catch (StagingRulesFailedException e) {
      return e.getResults();
    }
  }

  /**
   * Rule name and type are both the type id, so failures can be matched by rule name.
   */
  private static CStagingRuleSet ruleSet(final String name, final String... types) {
    CStagingRuleSet ruleSet = new CStagingRuleSet();
    ruleSet.setName(name);
    ruleSet.setDescription(name + " rules");
    for (String type : types) {
      CStagingRule rule = new CStagingRule();
      rule.setName(type);
      rule.setType(type);
      rule.setEnabled(true);
      ruleSet.addRule(rule);
    }
    return ruleSet;
  }

  /**
   * A hosted repository from the host's release template, with a started close activity.
   */
  private CStageRepository stagingRepository() throws Exception {
    RepositoryTemplate template = injector.getInstance(Nexus.class).getRepositoryTemplateById("default_hosted_release");
    template.getConfigurableRepository().setId("staging-1");
    template.create();
    // The rule events land in this started close activity, which the test then reads with
    // list(...).get(0).
    injector.getInstance(ActivityManager.class).start("staging-1", ActivityName.close, null);
    CStageRepository repository = new CStageRepository();
    repository.setId("staging-1");
    return repository;
  }

  /**
   * Renders "[name=value, ...]" in event order, e.g. "[id=..., failureCount=2]".
   */
  private static String properties(final CActivityEvent event) {
    List<String> result = Lists.newArrayList();
    for (CProperty property : event.getProperties()) {
      result.add(property.getName() + "=" + property.getValue());
    }
    return result.toString();
  }
}
