// Stand-in for Sonatype Goodies' Time (host API): an amount of time in a unit.
package org.sonatype.sisu.goodies.common;

import java.util.concurrent.TimeUnit;

public class Time
{
  private final long value;

  private final TimeUnit unit;

  public Time(final long value, final TimeUnit unit) {
    this.value = value;
    this.unit = unit;
  }

  public static Time days(final long value) {
    return new Time(value, TimeUnit.DAYS);
  }

  public static Time millis(final long value) {
    return new Time(value, TimeUnit.MILLISECONDS);
  }

  public long toMillis() {
    return unit.toMillis(value);
  }

  /**
   * This time in whole days.
   */
  public Time asDays() {
    return days(unit.toDays(value));
  }

  @Override
  public String toString() {
    return value + " " + unit.name().toLowerCase();
  }
}
