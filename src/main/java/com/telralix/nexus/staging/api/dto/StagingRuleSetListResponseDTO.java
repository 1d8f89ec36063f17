package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Response listing rule sets.
 */
public class StagingRuleSetListResponseDTO
{
  private List<StagingRuleSetDTO> data;

  public List<StagingRuleSetDTO> getData() {
    if (data == null) {
      data = Lists.newArrayList();
    }
    return data;
  }

  public void addData(final StagingRuleSetDTO item) {
    getData().add(item);
  }
}
