// Stand-in for the Nexus security configuration manager (host API), the "default" one: the editable
// ("legacydefault") configuration with every static and dynamic security resource's roles and privileges merged
// in on each lookup (so a dynamic resource's latest configuration is always seen).
package org.sonatype.security.realms.tools;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.security.authorization.NoSuchRoleException;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CRole;
import org.sonatype.security.model.CUser;
import org.sonatype.security.model.Configuration;
import org.sonatype.security.realms.validator.SecurityValidationContext;

@Named("default")
@Singleton
public class ResourceMergingConfigurationManager
    implements ConfigurationManager
{
  private final ConfigurationManager delegate;

  private final List<StaticSecurityResource> staticResources;

  private final List<DynamicSecurityResource> dynamicResources;

  @Inject
  public ResourceMergingConfigurationManager(final @Named("legacydefault") ConfigurationManager delegate,
                                             final List<StaticSecurityResource> staticResources,
                                             final List<DynamicSecurityResource> dynamicResources)
  {
    this.delegate = delegate;
    this.staticResources = staticResources;
    this.dynamicResources = dynamicResources;
  }

  public void runWrite(final ConfigurationManagerAction action) throws Exception {
    delegate.runWrite(action);
  }

  public void save() {
    delegate.save();
  }

  public List<CUser> listUsers() {
    return delegate.listUsers();
  }

  public void createUser(final CUser user) {
    delegate.createUser(user);
  }

  public List<CRole> listRoles() {
    List<CRole> roles = delegate.listRoles();
    for (Configuration configuration : resourceConfigurations()) {
      roles.addAll(configuration.getRoles());
    }
    return roles;
  }

  public List<CPrivilege> listPrivileges() {
    List<CPrivilege> privileges = delegate.listPrivileges();
    for (Configuration configuration : resourceConfigurations()) {
      privileges.addAll(configuration.getPrivileges());
    }
    return privileges;
  }

  public void updateRole(final CRole role, final SecurityValidationContext context) throws NoSuchRoleException {
    delegate.updateRole(role, context);
  }

  public void cleanRemovedPrivilege(final String privilegeId) {
    delegate.cleanRemovedPrivilege(privilegeId);
  }

  public void cleanRemovedRole(final String roleId) {
    delegate.cleanRemovedRole(roleId);
  }

  private List<Configuration> resourceConfigurations() {
    List<Configuration> configurations = new ArrayList<Configuration>();
    for (StaticSecurityResource resource : staticResources) {
      configurations.add(resource.getConfiguration());
    }
    for (DynamicSecurityResource resource : dynamicResources) {
      configurations.add(resource.getConfiguration());
    }
    return configurations;
  }
}
