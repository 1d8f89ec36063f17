package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CRepositoryActivity
    implements Serializable, Cloneable
{
  private String repositoryId;

  private List<CActivity> activities;

  public void addActivity(final CActivity cActivity) {
    getActivities().add(cActivity);
  }

  @Override
  public CRepositoryActivity clone() {
    try {
      final CRepositoryActivity copy = (CRepositoryActivity) super.clone();

      if (this.activities != null) {
        copy.activities = new ArrayList<CActivity>();
        for (final CActivity item : activities) {
          copy.activities.add(item.clone());
        }
      }

      return copy;
    }
    catch (final Exception ex) {
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName()
        + " does not support clone()").initCause(ex);
    }
  }

  public List<CActivity> getActivities() {
    if (this.activities == null) {
      this.activities = new ArrayList<CActivity>();
    }

    return this.activities;
  }

  public String getRepositoryId() {
    return this.repositoryId;
  }

  public void removeActivity(final CActivity cActivity) {
    getActivities().remove(cActivity);
  }

  public void setActivities(final List<CActivity> activities) {
    this.activities = activities;
  }

  public void setRepositoryId(final String repositoryId) {
    this.repositoryId = repositoryId;
  }
}
