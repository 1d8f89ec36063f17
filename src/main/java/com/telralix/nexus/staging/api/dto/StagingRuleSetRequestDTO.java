package com.telralix.nexus.staging.api.dto;

/**
 * Request carrying a rule set.
 */
public class StagingRuleSetRequestDTO
{
  private StagingRuleSetDTO data;

  public StagingRuleSetDTO getData() {
    return data;
  }

  public void setData(final StagingRuleSetDTO data) {
    this.data = data;
  }
}
