/*
 * Defines a test rule whose evaluator walks a repository and blocks for about thirty seconds on
 * each file item it processes, to simulate slow rule work. The two overridden hooks supply the
 * walk's filter and its per-item processor. The filter admits everything, and the processor sleeps
 * in one-second steps. Interruption is reported as a failure on the RuleResult handed to the
 * processor.
 */
package com.telralix.nexus.staging.internal.rules.testing;

import com.telralix.nexus.staging.rule.AbstractRuleType;
import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

/**
 * Testing staging rule; which sleeps for a while while walking.
 */
public class SleepWalkerRule
{
  public static final String TYPE_ID = "testing.sleep-walker";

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
      return "Sleep Walker";
    }

    @Override
    public String getDescription() {
      return "Sleeps while walking for a while";
    }
  }

  @Named(TYPE_ID)
  @Singleton
  public static class Evaluator
      extends AbstractStagingRuleEvaluator
  {
    @Override
    protected WalkerFilter getWalkerFilter() {
      // Neither method rejects anything, so no item or collection is filtered out of the walk.
      return new WalkerFilter()
      {
        @Override
        public boolean shouldProcess(WalkerContext context, StorageItem item) {
          return true;
        }

        @Override
        public boolean shouldProcessRecursively(WalkerContext context, StorageCollectionItem coll) {
          return true;
        }
      };
    }

    @Override
    protected AbstractStagingRuleWalkerProcessor getWalkerProcessor(final Repository repository, final RuleResult ruleResult) {
      final RuleResult result = ruleResult;
      // Fixed duration per file item. With 30, the loop below does 30 one-second sleeps, so each
      // file costs about 30 seconds.
      final int seconds = 30;
      return new AbstractStagingRuleWalkerProcessor(repository, result)
      {
        @Override
        protected void processFileItem(WalkerContext context, StorageFileItem item) throws Exception {
          Evaluator.this.getLogger().debug("Processing item: {}; sleeping for {} seconds", item, seconds);
          // simulate work
          for (int i = 0; i < seconds; i++) {
            try {
              Evaluator.this.getLogger().debug("Sleep 1 second");
              Thread.sleep(1000);
            }
            catch (InterruptedException e) {
              result.addFailure(e.toString());
              Thread.currentThread().interrupt();
              return;
            }
          }
          Evaluator.this.getLogger().debug("Waking up");
        }
      };
    }
  }
}
