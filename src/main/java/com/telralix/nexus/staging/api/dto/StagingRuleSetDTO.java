package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * A staging rule set.
 */
public class StagingRuleSetDTO
{
  private String id;

  private String name;

  private String description;

  private String resourceURI;

  private List<StagingRuleDTO> rules;

  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public String getResourceURI() {
    return resourceURI;
  }

  public void setResourceURI(final String resourceURI) {
    this.resourceURI = resourceURI;
  }

  public List<StagingRuleDTO> getRules() {
    if (rules == null) {
      rules = Lists.newArrayList();
    }
    return rules;
  }

  public void addRule(final StagingRuleDTO item) {
    getRules().add(item);
  }
}
