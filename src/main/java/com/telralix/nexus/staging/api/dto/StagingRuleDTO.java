package com.telralix.nexus.staging.api.dto;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * A rule of a staging rule set.
 */
public class StagingRuleDTO
{
  private String name;

  private String typeId;

  private String typeName;

  private boolean enabled;

  private List<StagingRulePropertyDTO> properties;

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getTypeId() {
    return typeId;
  }

  public void setTypeId(final String typeId) {
    this.typeId = typeId;
  }

  public String getTypeName() {
    return typeName;
  }

  public void setTypeName(final String typeName) {
    this.typeName = typeName;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  public List<StagingRulePropertyDTO> getProperties() {
    if (properties == null) {
      properties = Lists.newArrayList();
    }
    return properties;
  }

  public void addProperty(final StagingRulePropertyDTO item) {
    getProperties().add(item);
  }
}
