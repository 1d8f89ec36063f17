package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * A bulk action on staging repositories.
 */
public class StagingActionDTO
{
  private List<String> stagedRepositoryIds;

  private String description;

  private String stagingProfileGroup;

  private boolean autoDropAfterRelease;

  public List<String> getStagedRepositoryIds() {
    if (stagedRepositoryIds == null) {
      stagedRepositoryIds = Lists.newArrayList();
    }
    return stagedRepositoryIds;
  }

  public void addStagedRepositoryId(final String value) {
    getStagedRepositoryIds().add(value);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public String getStagingProfileGroup() {
    return stagingProfileGroup;
  }

  public void setStagingProfileGroup(final String stagingProfileGroup) {
    this.stagingProfileGroup = stagingProfileGroup;
  }

  public boolean isAutoDropAfterRelease() {
    return autoDropAfterRelease;
  }

  public void setAutoDropAfterRelease(final boolean autoDropAfterRelease) {
    this.autoDropAfterRelease = autoDropAfterRelease;
  }
}
