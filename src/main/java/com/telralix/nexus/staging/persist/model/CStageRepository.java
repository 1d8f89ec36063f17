package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CStageRepository
    implements Serializable, Cloneable
{
  private String id;

  private List<CCondition> conditions;

  private List<CCondition> userConditions;

  private boolean explicitlyCreated = false;

  private String description;

  private Date created;

  private Date updated;

  private String parentId;

  private String profileId;

  private String state;

  public void addCondition(final CCondition cCondition) {
    getConditions().add(cCondition);
  }

  public void addUserCondition(final CCondition cCondition) {
    getUserConditions().add(cCondition);
  }

  @Override
  public CStageRepository clone() {
    try {
      final CStageRepository copy = (CStageRepository) super.clone();

      if (this.conditions != null) {
        copy.conditions = new ArrayList<CCondition>();
        for (final CCondition item : conditions) {
          copy.conditions.add(item.clone());
        }
      }

      if (this.userConditions != null) {
        copy.userConditions = new ArrayList<CCondition>();
        for (final CCondition item : userConditions) {
          copy.userConditions.add(item.clone());
        }
      }

      if (this.created != null) {
        copy.created = (Date) this.created.clone();
      }

      if (this.updated != null) {
        copy.updated = (Date) this.updated.clone();
      }

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public List<CCondition> getConditions() {
    if (this.conditions == null) {
      this.conditions = new ArrayList<CCondition>();
    }

    return this.conditions;
  }

  public Date getCreated() {
    return this.created;
  }

  public String getDescription() {
    return this.description;
  }

  public String getId() {
    return this.id;
  }

  public String getParentId() {
    return this.parentId;
  }

  public String getProfileId() {
    return this.profileId;
  }

  public String getState() {
    return this.state;
  }

  public Date getUpdated() {
    return this.updated;
  }

  public List<CCondition> getUserConditions() {
    if (this.userConditions == null) {
      this.userConditions = new ArrayList<CCondition>();
    }

    return this.userConditions;
  }

  public boolean isExplicitlyCreated() {
    return this.explicitlyCreated;
  }

  public void removeCondition(final CCondition cCondition) {
    getConditions().remove(cCondition);
  }

  public void removeUserCondition(final CCondition cCondition) {
    getUserConditions().remove(cCondition);
  }

  public void setConditions(final List<CCondition> conditions) {
    this.conditions = conditions;
  }

  public void setCreated(final Date created) {
    this.created = created;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setExplicitlyCreated(final boolean explicitlyCreated) {
    this.explicitlyCreated = explicitlyCreated;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setParentId(final String parentId) {
    this.parentId = parentId;
  }

  public void setProfileId(final String profileId) {
    this.profileId = profileId;
  }

  public void setState(final String state) {
    this.state = state;
  }

  public void setUpdated(final Date updated) {
    this.updated = updated;
  }

  public void setUserConditions(final List<CCondition> userConditions) {
    this.userConditions = userConditions;
  }
}
