package com.telralix.nexus.staging.internal.activity;

public enum EventSeverity
{
  NORMAL(0),
  NOTIFY(1);

  private final int value;

  EventSeverity(final int value) {
    this.value = value;
  }

  public int value() {
    return value;
  }

  /**
   * Does the given severity value match this severity?
   */
  public boolean matches(final int value) {
    return value >= this.value;
  }
}
