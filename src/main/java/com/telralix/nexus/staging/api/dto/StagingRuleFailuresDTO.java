package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Error entity: the rule failures of a staging repository.
 */
public class StagingRuleFailuresDTO
{
  private String repositoryName;

  private List<StagingRuleFailureDTO> failures;

  public String getRepositoryName() {
    return repositoryName;
  }

  public void setRepositoryName(final String repositoryName) {
    this.repositoryName = repositoryName;
  }

  public List<StagingRuleFailureDTO> getFailures() {
    if (failures == null) {
      failures = Lists.newArrayList();
    }
    return failures;
  }

  public void addFailure(final StagingRuleFailureDTO item) {
    getFailures().add(item);
  }
}
