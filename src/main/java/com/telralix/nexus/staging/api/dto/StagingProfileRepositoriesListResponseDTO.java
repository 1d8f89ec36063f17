package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Response listing staging repositories.
 */
public class StagingProfileRepositoriesListResponseDTO
{
  private List<StagingProfileRepositoryDTO> data;

  public List<StagingProfileRepositoryDTO> getData() {
    if (data == null) {
      data = Lists.newArrayList();
    }
    return data;
  }

  public void addData(final StagingProfileRepositoryDTO item) {
    getData().add(item);
  }
}
