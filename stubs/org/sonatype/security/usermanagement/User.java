// Stand-in for the Nexus security user (host API): a user as the security system reports it.
package org.sonatype.security.usermanagement;

import java.util.Set;

public class User
{
  private final String userId;

  private final String firstName;

  private final String lastName;

  private final String emailAddress;

  private final Set<String> roles;

  public User(final String userId, final String firstName, final String lastName, final String emailAddress,
              final Set<String> roles)
  {
    this.userId = userId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.emailAddress = emailAddress;
    this.roles = roles;
  }

  public String getUserId() {
    return userId;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public Set<String> getRoles() {
    return roles;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof User && userId.equals(((User) o).userId);
  }

  @Override
  public int hashCode() {
    return userId.hashCode();
  }

  @Override
  public String toString() {
    return userId;
  }
}
