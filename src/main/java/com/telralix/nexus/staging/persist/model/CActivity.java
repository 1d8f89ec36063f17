package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CActivity
    implements Serializable, Cloneable
{
  private String name;

  private Date started;

  private Date stopped;

  private CUser startedBy;

  private List<CActivityEvent> events;

  public void addEvent(final CActivityEvent cActivityEvent) {
    getEvents().add(cActivityEvent);
  }

  @Override
  public CActivity clone() {
    try {
      final CActivity copy = (CActivity) super.clone();

      if (this.started != null) {
        copy.started = (Date) this.started.clone();
      }

      if (this.stopped != null) {
        copy.stopped = (Date) this.stopped.clone();
      }

      if (this.startedBy != null) {
        copy.startedBy = (CUser) this.startedBy.clone();
      }

      if (this.events != null) {
        copy.events = new ArrayList<CActivityEvent>();
        for (final CActivityEvent item : events) {
          copy.events.add(item.clone());
        }
      }

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public List<CActivityEvent> getEvents() {
    if (this.events == null) {
      this.events = new ArrayList<CActivityEvent>();
    }

    return this.events;
  }

  public String getName() {
    return this.name;
  }

  public Date getStarted() {
    return this.started;
  }

  public CUser getStartedBy() {
    return this.startedBy;
  }

  public Date getStopped() {
    return this.stopped;
  }

  public void removeEvent(final CActivityEvent cActivityEvent) {
    getEvents().remove(cActivityEvent);
  }

  public void setEvents(final List<CActivityEvent> events) {
    this.events = events;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setStarted(final Date started) {
    this.started = started;
  }

  public void setStartedBy(final CUser startedBy) {
    this.startedBy = startedBy;
  }

  public void setStopped(final Date stopped) {
    this.stopped = stopped;
  }
}
