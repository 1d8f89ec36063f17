package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;

public class CProperty
    implements Serializable, Cloneable
{
  private String name;

  private String value;

  @Override
  public CProperty clone() {
    try {
      final CProperty copy = (CProperty) super.clone();

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public String getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setValue(final String value) {
    this.value = value;
  }
}
