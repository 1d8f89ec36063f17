package com.telralix.nexus.staging.api.dto;

/**
 * Response carrying a workflow step.
 */
public class StagingPromoteResponseDTO
{
  private StagingPromoteDTO data;

  public StagingPromoteDTO getData() {
    return data;
  }

  public void setData(final StagingPromoteDTO data) {
    this.data = data;
  }
}
