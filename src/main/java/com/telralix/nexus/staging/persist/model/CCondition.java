package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;

public class CCondition
    implements Serializable, Cloneable
{
  private String type;

  private String value;

  @Override
  public CCondition clone() {
    try {
      final CCondition copy = (CCondition) super.clone();

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public String getType() {
    return this.type;
  }

  public String getValue() {
    return this.value;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public void setValue(final String value) {
    this.value = value;
  }
}
