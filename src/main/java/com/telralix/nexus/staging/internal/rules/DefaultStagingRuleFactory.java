/*
 * Creates staging rules by pairing a rule type with an evaluator, both looked up by the same type
 * id in injected maps. An unregistered type still gets a placeholder rule type, but a missing
 * evaluator makes creation fail.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractRuleType;
import com.telralix.nexus.staging.rule.RuleType;
import com.telralix.nexus.staging.rule.StagingRule;
import com.telralix.nexus.staging.rule.StagingRuleEvaluator;
import com.telralix.nexus.staging.rule.StagingRuleFactory;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.repository.Repository;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

@Named
@Singleton
public class DefaultStagingRuleFactory
    implements StagingRuleFactory
{
  /**
   * Keyed by component name, which for the shown rule types equals their TYPE_ID.
   */
  private final Map<String, RuleType> ruleTypes;

  /**
   * Keyed the same way, so an evaluator and its rule type share one key.
   */
  private final Map<String, StagingRuleEvaluator> evaluators;

  @Inject
  public DefaultStagingRuleFactory(final Map<String, RuleType> ruleTypes,
                                   final Map<String, StagingRuleEvaluator> evaluators)
  {
    this.ruleTypes = checkNotNull(ruleTypes);
    this.evaluators = checkNotNull(evaluators);
  }

  public Collection<RuleType> getSupportedRuleTypes() {
    return ruleTypes.values();
  }

  public StagingRule createStagingRule(final String name, final String type,
                                       final Repository repository,
                                       @Nullable final Repository targetRepository)
  {
    checkNotNull(name);
    checkNotNull(type);
    checkNotNull(repository);

    RuleType ruleType = ruleTypes.get(type);
    // The placeholder uses the requested type as its id and the rule's own name as its display
    // name, with no description.
    if (ruleType == null) {
      // Handle the case of a rule type that is not registered
      ruleType = new AbstractRuleType() {
        @Override
        public String getId() {
          return type;
        }

        @Override
        public String getName() {
          return name;
        }

        @Override
        public String getDescription() {
          return null;
        }
      };
    }

    StagingRuleEvaluator ruleEvaluator = evaluators.get(type);
    // Throws IllegalStateException when no evaluator is registered under the type, even if a
    // placeholder type was built above.
    checkState(ruleEvaluator != null, "No rule evaluator configured for type: %s", type);
    return new StagingRule(name, ruleType, repository, targetRepository, ruleEvaluator);
  }
}
