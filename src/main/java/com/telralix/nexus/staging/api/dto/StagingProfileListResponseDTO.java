package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Response listing staging profiles.
 */
public class StagingProfileListResponseDTO
{
  private List<StagingProfileDTO> data;

  public List<StagingProfileDTO> getData() {
    if (data == null) {
      data = Lists.newArrayList();
    }
    return data;
  }

  public void addStagingProfile(final StagingProfileDTO item) {
    getData().add(item);
  }
}
