// Stand-in for Plexus AppEvents' event base (host API): an event with its sender and date.
package org.sonatype.plexus.appevents;

import java.util.Date;

public abstract class AbstractEvent<T>
{
  private final T eventSender;

  private final Date eventDate = new Date();

  public AbstractEvent(final T eventSender) {
    this.eventSender = eventSender;
  }

  public T getEventSender() {
    return eventSender;
  }

  public Date getEventDate() {
    return eventDate;
  }
}
