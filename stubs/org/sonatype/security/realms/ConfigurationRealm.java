// Stand-in for the Nexus default security realm (host API): authenticates users of the security configuration
// by username/password and grants each the permissions of its roles' privileges (contained roles included),
// built by the registered privilege descriptors.
package org.sonatype.security.realms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CRole;
import org.sonatype.security.model.CUser;
import org.sonatype.security.realms.privileges.PrivilegeDescriptor;
import org.sonatype.security.realms.tools.ConfigurationManager;

@Named
@Singleton
public class ConfigurationRealm
    extends AuthorizingRealm
{
  private final ConfigurationManager configurationManager;

  private final List<PrivilegeDescriptor> privilegeDescriptors;

  @Inject
  public ConfigurationRealm(final @Named("default") ConfigurationManager configurationManager,
                            final List<PrivilegeDescriptor> privilegeDescriptors)
  {
    this.configurationManager = configurationManager;
    this.privilegeDescriptors = privilegeDescriptors;
    setName("default");
    setAuthenticationTokenClass(UsernamePasswordToken.class);
    setAuthorizationCachingEnabled(false);
  }

  @Override
  protected AuthenticationInfo doGetAuthenticationInfo(final AuthenticationToken token)
      throws AuthenticationException
  {
    String userId = ((UsernamePasswordToken) token).getUsername();
    for (CUser user : configurationManager.listUsers()) {
      if (user.getId().equals(userId)) {
        return new SimpleAuthenticationInfo(userId, user.getPassword(), getName());
      }
    }
    throw new UnknownAccountException("Unknown user: " + userId);
  }

  @Override
  protected AuthorizationInfo doGetAuthorizationInfo(final PrincipalCollection principals) {
    String userId = String.valueOf(principals.getPrimaryPrincipal());
    Map<String, CRole> roles = new HashMap<String, CRole>();
    for (CRole role : configurationManager.listRoles()) {
      if (!roles.containsKey(role.getId())) {
        roles.put(role.getId(), role);
      }
    }
    Map<String, CPrivilege> privileges = new HashMap<String, CPrivilege>();
    for (CPrivilege privilege : configurationManager.listPrivileges()) {
      if (!privileges.containsKey(privilege.getId())) {
        privileges.put(privilege.getId(), privilege);
      }
    }

    Set<String> roleIds = new HashSet<String>();
    for (CUser user : configurationManager.listUsers()) {
      if (user.getId().equals(userId)) {
        for (String roleId : user.getRoles()) {
          collectRoles(roleId, roles, roleIds);
        }
      }
    }

    SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(roleIds);
    for (String roleId : roleIds) {
      CRole role = roles.get(roleId);
      if (role == null) {
        continue;
      }
      for (String privilegeId : role.getPrivileges()) {
        CPrivilege privilege = privileges.get(privilegeId);
        if (privilege == null) {
          continue;
        }
        for (PrivilegeDescriptor descriptor : privilegeDescriptors) {
          String permission = descriptor.buildPermission(privilege);
          if (permission != null) {
            info.addStringPermission(permission);
          }
        }
      }
    }
    return info;
  }

  private void collectRoles(final String roleId, final Map<String, CRole> roles, final Set<String> collected) {
    if (collected.add(roleId) && roles.containsKey(roleId)) {
      for (String contained : roles.get(roleId).getRoles()) {
        collectRoles(contained, roles, collected);
      }
    }
  }
}
