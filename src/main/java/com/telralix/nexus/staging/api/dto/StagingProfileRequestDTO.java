package com.telralix.nexus.staging.api.dto;

/**
 * Request carrying a staging profile.
 */
public class StagingProfileRequestDTO
{
  private StagingProfileDTO data;

  public StagingProfileDTO getData() {
    return data;
  }

  public void setData(final StagingProfileDTO data) {
    this.data = data;
  }
}
