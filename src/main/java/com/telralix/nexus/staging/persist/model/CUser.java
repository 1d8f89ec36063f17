package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;

public class CUser
    implements Serializable, Cloneable
{
  private String id;

  private String ip;

  @Override
  public CUser clone() {
    try {
      final CUser copy = (CUser) super.clone();

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public String getId() {
    return this.id;
  }

  public String getIp() {
    return this.ip;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setIp(final String ip) {
    this.ip = ip;
  }
}
