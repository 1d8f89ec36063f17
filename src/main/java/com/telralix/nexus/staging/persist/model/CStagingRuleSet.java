package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CStagingRuleSet
    implements Serializable, Cloneable
{
  private String id;

  private String name;

  private String description;

  private List<CStagingRule> rules;

  public void addRule(final CStagingRule cStagingRule) {
    getRules().add(cStagingRule);
  }

  @Override
  public CStagingRuleSet clone() {
    try {
      final CStagingRuleSet copy = (CStagingRuleSet) super.clone();

      if (this.rules != null) {
        copy.rules = new ArrayList<CStagingRule>();
        for (final CStagingRule item : rules) {
          copy.rules.add(item.clone());
        }
      }

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public String getDescription() {
    return this.description;
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public List<CStagingRule> getRules() {
    if (this.rules == null) {
      this.rules = new ArrayList<CStagingRule>();
    }

    return this.rules;
  }

  public void removeRule(final CStagingRule cStagingRule) {
    getRules().remove(cStagingRule);
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setRules(final List<CStagingRule> rules) {
    this.rules = rules;
  }
}
