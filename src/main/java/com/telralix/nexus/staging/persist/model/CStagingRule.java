/*
 * Holds one persisted staging rule: a name, a type, an enabled flag and a list of CRuleProperty
 * entries. getProperties creates the list on first use, and addProperty and removeProperty go
 * through it, so neither sees null. clone copies the list and each property through its own clone,
 * while name and type stay shared as immutable strings.
 */
package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CStagingRule
    implements Serializable, Cloneable
{

  private String name;

  private String type;

  /**
   * A new rule starts disabled until setEnabled(true) is called.
   */
  private boolean enabled = false;

  private List<CRuleProperty> properties;

  public void addProperty(final CRuleProperty ruleProperty) {
    this.getProperties().add(ruleProperty);
  }

  @Override
  public CStagingRule clone() {
    try {
      final CStagingRule copy = (CStagingRule) super.clone();
      if (properties != null) {
        copy.properties = new ArrayList<CRuleProperty>();
        for (final CRuleProperty item : properties) {
          copy.properties.add(item.clone());
        }
      }
      return copy;
    }
    catch (final Exception ex) {
      // Any exception from super.clone or an element's clone becomes an unchecked
      // UnsupportedOperationException carrying it as the cause.
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName() +
          " does not support clone()").initCause(ex);
    }
  }

  public String getName() {
    return name;
  }

  public List<CRuleProperty> getProperties() {
    if (properties == null) {
      properties = new ArrayList<CRuleProperty>();
    }
    return properties;
  }

  public String getType() {
    return type;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void removeProperty(final CRuleProperty ruleProperty) {
    // Removes only the first element equal to ruleProperty, so the result depends on how
    // CRuleProperty defines equals.
    this.getProperties().remove(ruleProperty);
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  public void setName(final String name) {
    this.name = name;
  }

  /**
   * Stores the given list itself, not a copy; passing null makes the next getProperties call start
   * a fresh empty list.
   */
  public void setProperties(final List<CRuleProperty> properties) {
    this.properties = properties;
  }

  public void setType(final String type) {
    this.type = type;
  }
}
