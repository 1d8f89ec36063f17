// Stand-in for the Nexus security system (host API): users and their roles, and the Shiro security manager.
package org.sonatype.security;

import java.util.Set;

import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;
import org.sonatype.security.usermanagement.UserSearchCriteria;

public interface SecuritySystem
{
  /**
   * Installs the Shiro security manager (realm of the security configuration) with SecurityUtils.
   */
  void start();

  User addUser(User user, String password);

  User getUser(String userId) throws UserNotFoundException;

  /**
   * Users holding (directly) one of the criteria's role ids.
   */
  Set<User> searchUsers(UserSearchCriteria criteria);
}
