/*
 * Names the lifecycle states of a staging repository and checks state names stored as strings
 * against one or more wanted states.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * State of {@link org.sonatype.nexus.proxy.repository.Repository} that makes sense for the use.
 */
public enum RepositoryState
{
  open,
  group,
  closed,
  promoted,
  released;

  /**
   * This is an exact, case-sensitive comparison that returns false for null or unknown values
   * instead of throwing.
   */
  public boolean matches(final String value) {
    return name().equals(value);
  }

  public boolean matches(final RepositoryState... states) {
    return matches(name(), states);
  }

  /**
   * valueOf throws IllegalArgumentException for a string that is not a constant name, such as
   * "Open"; an empty states array gives false.
   */
  public static boolean matches(final String value, final RepositoryState... states) {
    Preconditions.checkNotNull(value);
    Preconditions.checkNotNull(states);
    RepositoryState have = RepositoryState.valueOf(value);
    for (RepositoryState want : states) {
      if (have == want) {
        return true;
      }
    }
    return false;
  }

  public static boolean matches(final String value, final List<RepositoryState> states) {
    Preconditions.checkNotNull(value);
    Preconditions.checkNotNull(states);
    RepositoryState have = RepositoryState.valueOf(value);
    for (RepositoryState want : states) {
      if (have == want) {
        return true;
      }
    }
    return false;
  }
}
