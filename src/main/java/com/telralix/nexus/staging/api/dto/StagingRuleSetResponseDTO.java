package com.telralix.nexus.staging.api.dto;

/**
 * Response carrying a rule set.
 */
public class StagingRuleSetResponseDTO
{
  private StagingRuleSetDTO data;

  public StagingRuleSetDTO getData() {
    return data;
  }

  public void setData(final StagingRuleSetDTO data) {
    this.data = data;
  }
}
