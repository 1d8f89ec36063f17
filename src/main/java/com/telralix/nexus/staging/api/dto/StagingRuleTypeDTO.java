package com.telralix.nexus.staging.api.dto;

/**
 * A staging rule type.
 */
public class StagingRuleTypeDTO
{
  private String id;

  private String name;

  private String description;

  private String resourceURI;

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
}
