/*
 * Testing rule type whose Evaluator takes about sixty seconds, sleeping in one-second steps and
 * checking for cancellation before each step. It registers its Descriptor and Evaluator under one
 * TYPE_ID and returns a result without failures unless a sleep is interrupted.
 */
package com.telralix.nexus.staging.internal.rules.testing;

import com.telralix.nexus.staging.rule.AbstractRule;
import com.telralix.nexus.staging.rule.AbstractRuleType;
import com.telralix.nexus.staging.rule.RuleResult;
import com.telralix.nexus.staging.rule.StagingRule;
import com.telralix.nexus.staging.rule.StagingRuleEvaluator;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.logging.AbstractLoggingComponent;

/**
 * Testing staging rule; which sleeps for a while.
 */
public class SleepRule
{
  public static final String TYPE_ID = "testing.sleep";

  @Named(TYPE_ID)
  @Singleton
  public static class Descriptor
      extends AbstractRuleType
  {
    @Override
    public String getId() {
      return TYPE_ID;
    }

    @Override
    public String getName() {
      return "Sleep";
    }

    @Override
    public String getDescription() {
      return "Sleeps for a while";
    }
  }

  @Named(TYPE_ID)
  @Singleton
  public static class Evaluator
      extends AbstractLoggingComponent
      implements StagingRuleEvaluator
  {
    @Override
    public RuleResult evaluate(final StagingRule rule) {
      RuleResult result = new RuleResult(rule);

      // Sixty one-second steps give roughly one minute in total, plus logging time.
      int seconds = 60;
      getLogger().debug("Sleeping for {} seconds", seconds);
      for (int i = 0; i < seconds; i++) {
        // Checked at the start of every step, so a cancellation is seen within about one second
        // rather than after the full minute.
        AbstractRule.ensureNotCanceled();
        try {
          getLogger().debug("Sleep 1 second");
          Thread.sleep(1000);
        }
        catch (InterruptedException e) {
          // The loop goes on after an interrupt, so each interrupted step adds one failure; for
          // example two interrupts give two failures, and the remaining steps still sleep.
          result.addFailure(e.toString());
        }
      }
      getLogger().debug("Waking up");

      return result;
    }
  }
}
