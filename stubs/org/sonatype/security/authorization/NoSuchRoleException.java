// Stand-in for the Nexus security exception (host API): no role with the given id.
package org.sonatype.security.authorization;

public class NoSuchRoleException
    extends Exception
{
  public NoSuchRoleException(final String roleId) {
    super("Role not found: " + roleId);
  }
}
