// Stand-in for the Nexus security model (host API): a role holding privilege ids and contained role ids.
package org.sonatype.security.model;

import java.util.ArrayList;
import java.util.List;

public class CRole
    implements Cloneable
{
  private String id;

  private String name;

  private String description;

  private int sessionTimeout;

  private boolean readOnly;

  private List<String> privileges = new ArrayList<String>();

  private List<String> roles = new ArrayList<String>();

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

  public void setSessionTimeout(final int sessionTimeout) {
    this.sessionTimeout = sessionTimeout;
  }

  public void setReadOnly(final boolean readOnly) {
    this.readOnly = readOnly;
  }

  public List<String> getPrivileges() {
    return privileges;
  }

  public void setPrivileges(final List<String> privileges) {
    this.privileges = privileges;
  }

  public void addPrivilege(final String privilege) {
    privileges.add(privilege);
  }

  public void removePrivilege(final String privilege) {
    privileges.remove(privilege);
  }

  public List<String> getRoles() {
    if (roles == null) {
      roles = new ArrayList<String>();
    }
    return roles;
  }

  public void setRoles(final List<String> roles) {
    this.roles = roles;
  }

  public void addRole(final String role) {
    getRoles().add(role);
  }

  @Override
  public CRole clone() {
    try {
      CRole copy = (CRole) super.clone();
      copy.privileges = new ArrayList<String>(privileges);
      copy.roles = new ArrayList<String>(getRoles());
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
