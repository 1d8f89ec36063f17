package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

/**
 * An activity (open, close, ...) of a staging repository.
 */
public class StagingActivityDTO
{
  private String name;

  private Date started;

  private Date stopped;

  private String startedByUserId;

  private String startedByIpAddress;

  private List<StagingActivityEventDTO> events;

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public Date getStarted() {
    return started;
  }

  public void setStarted(final Date started) {
    this.started = started;
  }

  public Date getStopped() {
    return stopped;
  }

  public void setStopped(final Date stopped) {
    this.stopped = stopped;
  }

  public String getStartedByUserId() {
    return startedByUserId;
  }

  public void setStartedByUserId(final String startedByUserId) {
    this.startedByUserId = startedByUserId;
  }

  public String getStartedByIpAddress() {
    return startedByIpAddress;
  }

  public void setStartedByIpAddress(final String startedByIpAddress) {
    this.startedByIpAddress = startedByIpAddress;
  }

  public List<StagingActivityEventDTO> getEvents() {
    if (events == null) {
      events = Lists.newArrayList();
    }
    return events;
  }
}
