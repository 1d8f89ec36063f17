package com.telralix.nexus.staging.api.dto;

/**
 * Request carrying a bulk action.
 */
public class StagingActionRequestDTO
{
  private StagingActionDTO data;

  public StagingActionDTO getData() {
    return data;
  }

  public void setData(final StagingActionDTO data) {
    this.data = data;
  }
}
