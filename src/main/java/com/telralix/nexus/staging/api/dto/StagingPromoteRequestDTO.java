package com.telralix.nexus.staging.api.dto;

/**
 * Request carrying a workflow step.
 */
public class StagingPromoteRequestDTO
{
  private StagingPromoteDTO data;

  public StagingPromoteDTO getData() {
    return data;
  }

  public void setData(final StagingPromoteDTO data) {
    this.data = data;
  }
}
