// Stand-in for the Nexus privilege descriptor (host API): turns privileges of one type into Shiro permissions.
package org.sonatype.security.realms.privileges;

import org.sonatype.security.model.CPrivilege;

public interface PrivilegeDescriptor
{
  String getType();

  /**
   * Returns the Shiro permission of the privilege, or {@code null} when the privilege is not of this type.
   */
  String buildPermission(CPrivilege privilege);
}
