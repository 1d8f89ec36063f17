package com.telralix.nexus.staging.api.dto;

/**
 * A workflow step (start, finish, promote, drop) on a staging repository.
 */
public class StagingPromoteDTO
{
  private String stagedRepositoryId;

  private String description;

  private String targetRepositoryId;

  public String getStagedRepositoryId() {
    return stagedRepositoryId;
  }

  public void setStagedRepositoryId(final String stagedRepositoryId) {
    this.stagedRepositoryId = stagedRepositoryId;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public String getTargetRepositoryId() {
    return targetRepositoryId;
  }

  public void setTargetRepositoryId(final String targetRepositoryId) {
    this.targetRepositoryId = targetRepositoryId;
  }
}
