package com.telralix.nexus.staging.api.dto;

/**
 * A name/value property of an activity event.
 */
public class StagingPropertyDTO
{
  private String name;

  private String value;

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(final String value) {
    this.value = value;
  }
}
