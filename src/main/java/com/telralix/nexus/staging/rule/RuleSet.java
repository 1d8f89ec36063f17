package com.telralix.nexus.staging.rule;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * An ordered set of rules.
 */
public class RuleSet
    implements Iterable<Rule>
{
  private final String id;

  private final String name;

  private final String description;

  private final List<Rule> rules = Lists.newArrayList();

  public RuleSet(final String id, final String name, final String description) {
    this.id = checkNotNull(id);
    this.name = name;
    this.description = description;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public void add(final Rule rule) {
    rules.add(checkNotNull(rule));
  }

  public boolean isEmpty() {
    return rules.isEmpty();
  }

  @Override
  public Iterator<Rule> iterator() {
    return rules.iterator();
  }
}
