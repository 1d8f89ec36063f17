// Stand-in for the Nexus security model (host API): the security configuration (users, roles, privileges).
package org.sonatype.security.model;

import java.util.ArrayList;
import java.util.List;

public class Configuration
    implements Cloneable
{
  private List<CUser> users = new ArrayList<CUser>();

  private List<CRole> roles = new ArrayList<CRole>();

  private List<CPrivilege> privileges = new ArrayList<CPrivilege>();

  public List<CUser> getUsers() {
    return users;
  }

  public void addUser(final CUser user) {
    users.add(user);
  }

  public List<CRole> getRoles() {
    return roles;
  }

  public void addRole(final CRole role) {
    roles.add(role);
  }

  public List<CPrivilege> getPrivileges() {
    return privileges;
  }

  public void addPrivilege(final CPrivilege privilege) {
    privileges.add(privilege);
  }

  @Override
  public Configuration clone() {
    try {
      Configuration copy = (Configuration) super.clone();
      copy.users = new ArrayList<CUser>();
      for (CUser user : users) {
        copy.users.add(user.clone());
      }
      copy.roles = new ArrayList<CRole>();
      for (CRole role : roles) {
        copy.roles.add(role.clone());
      }
      copy.privileges = new ArrayList<CPrivilege>();
      for (CPrivilege privilege : privileges) {
        copy.privileges.add(privilege.clone());
      }
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
