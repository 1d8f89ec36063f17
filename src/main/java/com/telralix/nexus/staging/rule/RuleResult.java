package com.telralix.nexus.staging.rule;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * The result of evaluating one rule: success and failure messages, and extra properties.
 */
public class RuleResult
{
  private final Rule rule;

  private final List<String> successes = Lists.newArrayList();

  private final List<String> failures = Lists.newArrayList();

  /**
   * LinkedListMultimap keeps insertion order and allows the same key more than once.
   */
  private final Multimap<String, String> properties = LinkedListMultimap.create();

  public RuleResult(final Rule rule) {
    this.rule = checkNotNull(rule);
  }

  public Rule getRule() {
    return rule;
  }

  public void addSuccess(final String message) {
    successes.add(checkNotNull(message));
  }

  public void addFailure(final String message) {
    failures.add(checkNotNull(message));
  }

  public void addProperty(final String key, final Object value) {
    // Null key or value throws NullPointerException. The value is stored as its String.valueOf
    // text.
    properties.put(checkNotNull(key), String.valueOf(checkNotNull(value)));
  }

  /**
   * A blank message gives only the class name, e.g. "RuntimeException"; otherwise
   * "RuntimeException: PUKE". A null value throws at getMessage().
   */
  public void addProperty(final String key, final Throwable value) {
    final String message = value.getMessage();
    if (StringUtils.isBlank(message)) {
      addProperty(key, value.getClass().getSimpleName());
    }
    else {
      addProperty(key, value.getClass().getSimpleName() + ": " + message);
    }
  }

  public List<String> getSuccesses() {
    return successes;
  }

  public List<String> getFailures() {
    return failures;
  }

  public Multimap<String, String> getProperties() {
    return properties;
  }

  /**
   * Successes don't count: a result with no messages at all is successful.
   */
  public boolean isSuccessful() {
    return failures.isEmpty();
  }
}
