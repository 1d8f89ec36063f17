package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;

public class CRuleProperty
    implements Serializable, Cloneable
{
  private String key;

  private String value;

  @Override
  public CRuleProperty clone() {
    try {
      final CRuleProperty copy = (CRuleProperty) super.clone();

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public String getKey() {
    return this.key;
  }

  public String getValue() {
    return this.value;
  }

  public void setKey(final String key) {
    this.key = key;
  }

  public void setValue(final String value) {
    this.value = value;
  }
}
