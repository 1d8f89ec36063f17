// Stand-in for the Nexus security model (host API): a privilege (id, type and properties such as permission/method).
package org.sonatype.security.model;

import java.util.ArrayList;
import java.util.List;

public class CPrivilege
    implements Cloneable
{
  private String id;

  private String name;

  private String description;

  private String type;

  private boolean readOnly;

  private List<CProperty> properties = new ArrayList<CProperty>();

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

  public String getType() {
    return type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public void setReadOnly(final boolean readOnly) {
    this.readOnly = readOnly;
  }

  public List<CProperty> getProperties() {
    return properties;
  }

  public void addProperty(final CProperty property) {
    properties.add(property);
  }

  @Override
  public CPrivilege clone() {
    try {
      CPrivilege copy = (CPrivilege) super.clone();
      copy.properties = new ArrayList<CProperty>();
      for (CProperty property : properties) {
        copy.properties.add(property.clone());
      }
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
