/*
 * Flattens a rule-failure exception into a response DTO under the exception's repository id. Each
 * rule-set result is walked in order, and each failing rule in it becomes one entry carrying the
 * rule's name and its messages, so entries from all rule sets end up in one flat list.
 */
package com.telralix.nexus.staging.rest;

import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.api.dto.StagingRuleFailureDTO;
import com.telralix.nexus.staging.api.dto.StagingRuleFailuresDTO;
import com.telralix.nexus.staging.rule.RuleResult;
import com.telralix.nexus.staging.rule.RuleSetResult;

import org.slf4j.Logger;

/**
 * Helper class to convert internal {@link StagingRulesFailedException} into proper error response entity.
 */
public class ErrorUtils
{
  public static StagingRuleFailuresDTO stagingRuleFailures(final StagingRulesFailedException cause,
                                                           final Logger logger)
  {
    final StagingRuleFailuresDTO failures = new StagingRuleFailuresDTO();
    failures.setRepositoryName(cause.getRepositoryId());
    for (RuleSetResult results : cause.getResults()) {
      for (RuleResult result : results.getFailures()) {
        // One entry per failing rule, so a rule with no messages still yields an entry with an
        // empty message list.
        final StagingRuleFailureDTO failure = new StagingRuleFailureDTO();
        failure.setRuleName(result.getRule().getName());
        for (String msg : result.getFailures()) {
          failure.addMessage(msg);
        }
        failures.addFailure(failure);
      }
      // Logged once for each rule-set result, whether or not it added any entries.
      logger.debug("Rule-set has failures: {}", results.getRuleSet().getName());
    }

    return failures;
  }
}
