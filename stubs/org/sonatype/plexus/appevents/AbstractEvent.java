// Stand-in for Plexus AppEvents' event base (host API).
package org.sonatype.plexus.appevents;

public abstract class AbstractEvent<T>
{
  public AbstractEvent(final T eventSender) {
  }
}
