// Stand-in for the Nexus security configuration manager (host API): reads and changes users, roles, privileges.
package org.sonatype.security.realms.tools;

import java.util.List;

import org.sonatype.security.authorization.NoSuchRoleException;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CRole;
import org.sonatype.security.model.CUser;
import org.sonatype.security.realms.validator.SecurityValidationContext;

public interface ConfigurationManager
{
  void runWrite(ConfigurationManagerAction action) throws Exception;

  void save();

  List<CUser> listUsers();

  void createUser(CUser user);

  List<CRole> listRoles();

  List<CPrivilege> listPrivileges();

  void updateRole(CRole role, SecurityValidationContext context) throws NoSuchRoleException;

  /**
   * Removes the privilege id from every role.
   */
  void cleanRemovedPrivilege(String privilegeId);

  /**
   * Removes the role id from every role and user.
   */
  void cleanRemovedRole(String roleId);
}
