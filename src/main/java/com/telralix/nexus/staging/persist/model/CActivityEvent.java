/*
 * Holds one persisted activity event: a timestamp, a name, an integer severity that starts at 0,
 * and a list of CProperty entries. The list is created on first access through getProperties, and
 * addProperty and removeProperty go through that getter, so they never see null. clone copies the
 * timestamp and each property through its own clone, so changing the copy's date or list does not
 * change the original.
 */
package com.telralix.nexus.staging.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CActivityEvent
    implements Serializable, Cloneable
{

  private Date timestamp;

  private String name;

  private int severity = 0;

  /**
   * Null until first read through getProperties or set through setProperties; setProperties stores
   * the caller's list itself and may set it back to null.
   */
  private List<CProperty> properties;

  public void addProperty(final CProperty property) {
    this.getProperties().add(property);
  }

  @Override
  public CActivityEvent clone() {
    try {
      // super.clone copies every field shallowly, so the mutable Date and list are replaced below;
      // name is an immutable String and severity a primitive, so both are safely shared.
      final CActivityEvent copy = (CActivityEvent) super.clone();

      if (timestamp != null) {
        copy.timestamp = (Date) timestamp.clone();
      }
      if (properties != null) {
        copy.properties = new ArrayList<CProperty>();
        for (final CProperty item : properties) {
          copy.properties.add(item.clone());
        }
      }
      return copy;
    }
    catch (final Exception ex) {
      // Any exception raised while copying is rethrown as an unchecked
      // UnsupportedOperationException that carries it as the cause.
      throw (RuntimeException) new UnsupportedOperationException(getClass().getName() +
          " does not support clone()").initCause(ex);
    }
  }

  public String getName() {
    return name;
  }

  public List<CProperty> getProperties() {
    if (properties == null) {
      properties = new ArrayList<CProperty>();
    }
    return properties;
  }

  public int getSeverity() {
    return severity;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public void removeProperty(final CProperty property) {
    // Removes only the first element equal to property, so the result depends on how CProperty
    // defines equals.
    this.getProperties().remove(property);
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setProperties(final List<CProperty> properties) {
    this.properties = properties;
  }

  public void setSeverity(final int severity) {
    this.severity = severity;
  }

  public void setTimestamp(final Date timestamp) {
    this.timestamp = timestamp;
  }
}
