package com.telralix.nexus.staging.internal.activity;

/**
 * Names of activities.
 */
public enum ActivityName
{
  open,
  close,
  promote,
  group,
  release,
  drop;

  /**
   * Does the name of this activity match the given value.
   */
  public boolean matches(final String value) {
    return name().equals(value);
  }
}
