package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

/**
 * An event of a staging activity.
 */
public class StagingActivityEventDTO
{
  private Date timestamp;

  private String name;

  private int severity;

  private List<StagingPropertyDTO> properties;

  public Date getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(final Date timestamp) {
    this.timestamp = timestamp;
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public int getSeverity() {
    return severity;
  }

  public void setSeverity(final int severity) {
    this.severity = severity;
  }

  public List<StagingPropertyDTO> getProperties() {
    if (properties == null) {
      properties = Lists.newArrayList();
    }
    return properties;
  }
}
