// Stand-in for the Nexus security model (host API): a user of the default realm with its password and role ids.
package org.sonatype.security.model;

import java.util.ArrayList;
import java.util.List;

public class CUser
    implements Cloneable
{
  private String id;

  private String firstName;

  private String lastName;

  private String email;

  private String password;

  private List<String> roles = new ArrayList<String>();

  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(final String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(final String lastName) {
    this.lastName = lastName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(final String email) {
    this.email = email;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(final String password) {
    this.password = password;
  }

  public List<String> getRoles() {
    return roles;
  }

  public void setRoles(final List<String> roles) {
    this.roles = roles;
  }

  @Override
  public CUser clone() {
    try {
      CUser copy = (CUser) super.clone();
      copy.roles = new ArrayList<String>(roles);
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
