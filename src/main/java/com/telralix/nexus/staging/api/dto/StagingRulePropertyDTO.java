package com.telralix.nexus.staging.api.dto;

/**
 * A key/value property of a staging rule.
 */
public class StagingRulePropertyDTO
{
  private String key;

  private String value;

  public String getKey() {
    return key;
  }

  public void setKey(final String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(final String value) {
    this.value = value;
  }
}
