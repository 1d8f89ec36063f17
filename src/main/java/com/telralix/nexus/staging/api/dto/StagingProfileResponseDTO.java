package com.telralix.nexus.staging.api.dto;

/**
 * Response carrying a staging profile.
 */
public class StagingProfileResponseDTO
{
  private StagingProfileDTO data;

  public StagingProfileDTO getData() {
    return data;
  }

  public void setData(final StagingProfileDTO data) {
    this.data = data;
  }
}
