package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Response listing rule types.
 */
public class StagingRuleTypeListResponseDTO
{
  private List<StagingRuleTypeDTO> data;

  public List<StagingRuleTypeDTO> getData() {
    if (data == null) {
      data = Lists.newArrayList();
    }
    return data;
  }

  public void addStagingRule(final StagingRuleTypeDTO item) {
    getData().add(item);
  }
}
