// Stand-in for the Nexus security exception (host API): no user with the given id.
package org.sonatype.security.usermanagement;

public class UserNotFoundException
    extends Exception
{
  public UserNotFoundException(final String userId) {
    super("User not found: " + userId);
  }
}
