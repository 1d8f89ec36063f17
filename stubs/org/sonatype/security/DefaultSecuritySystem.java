// Stand-in for the Nexus security system (host API): users of the security configuration, and a Shiro
// security manager over ConfigurationRealm installed by start().
package org.sonatype.security;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.sonatype.security.model.CUser;
import org.sonatype.security.realms.ConfigurationRealm;
import org.sonatype.security.realms.tools.ConfigurationManager;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;
import org.sonatype.security.usermanagement.UserSearchCriteria;

@Named
@Singleton
public class DefaultSecuritySystem
    implements SecuritySystem
{
  private final ConfigurationManager configurationManager;

  private final ConfigurationRealm realm;

  @Inject
  public DefaultSecuritySystem(final @Named("default") ConfigurationManager configurationManager,
                               final ConfigurationRealm realm)
  {
    this.configurationManager = configurationManager;
    this.realm = realm;
  }

  public void start() {
    SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
  }

  public User addUser(final User user, final String password) {
    CUser cuser = new CUser();
    cuser.setId(user.getUserId());
    cuser.setFirstName(user.getFirstName());
    cuser.setLastName(user.getLastName());
    cuser.setEmail(user.getEmailAddress());
    cuser.setPassword(password);
    cuser.setRoles(new ArrayList<String>(user.getRoles()));
    configurationManager.createUser(cuser);
    return user;
  }

  public User getUser(final String userId) throws UserNotFoundException {
    for (CUser user : configurationManager.listUsers()) {
      if (user.getId().equals(userId)) {
        return toUser(user);
      }
    }
    throw new UserNotFoundException(userId);
  }

  /**
   * This stub checks only the criteria's role ids and ignores its user id and source, unlike
   * Nexus, so an empty role set matches nobody.
   */
  public Set<User> searchUsers(final UserSearchCriteria criteria) {
    Set<User> users = new HashSet<User>();
    for (CUser user : configurationManager.listUsers()) {
      for (String roleId : user.getRoles()) {
        if (criteria.getOneOfRoleIds().contains(roleId)) {
          users.add(toUser(user));
        }
      }
    }
    return users;
  }

  private User toUser(final CUser user) {
    return new User(user.getId(), user.getFirstName(), user.getLastName(), user.getEmail(),
        new HashSet<String>(user.getRoles()));
  }
}
