package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Request (and response) carrying the profile ids in order.
 */
public class StagingProfileOrderRequestDTO
{
  private List<String> data;

  public List<String> getData() {
    if (data == null) {
      data = Lists.newArrayList();
    }
    return data;
  }
}
