// Stand-in for the Nexus security configuration manager (host API), the "legacydefault" one: the editable
// security configuration, in memory, seeded with user admin/admin123 holding role nx-admin (privilege "admin"
// grants everything). Static and dynamic security resources are merged in by ResourceMergingConfigurationManager.
package org.sonatype.security.realms.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.security.authorization.NoSuchRoleException;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CProperty;
import org.sonatype.security.model.CRole;
import org.sonatype.security.model.CUser;
import org.sonatype.security.model.Configuration;
import org.sonatype.security.realms.validator.SecurityValidationContext;

@Named("legacydefault")
@Singleton
public class DefaultConfigurationManager
    implements ConfigurationManager
{
  private static final Logger log = LoggerFactory.getLogger(DefaultConfigurationManager.class);

  private final Configuration configuration = new Configuration();

  public DefaultConfigurationManager() {
    CPrivilege all = new CPrivilege();
    all.setId("admin");
    all.setName("All");
    all.setType("method");
    all.addProperty(property("permission", "nexus:*"));
    all.addProperty(property("method", "*"));
    all.setReadOnly(true);
    configuration.addPrivilege(all);

    CRole admin = new CRole();
    admin.setId("nx-admin");
    admin.setName("Nexus Administrator Role");
    admin.addPrivilege("admin");
    admin.setReadOnly(true);
    configuration.addRole(admin);

    CUser user = new CUser();
    user.setId("admin");
    user.setFirstName("Administrator");
    user.setEmail("admin@example.org");
    user.setPassword("admin123");
    user.setRoles(new ArrayList<String>(Arrays.asList("nx-admin")));
    configuration.addUser(user);
  }

  private static CProperty property(final String key, final String value) {
    CProperty property = new CProperty();
    property.setKey(key);
    property.setValue(value);
    return property;
  }

  public synchronized void runWrite(final ConfigurationManagerAction action) throws Exception {
    action.run();
  }

  public void save() {
    log.debug("Security configuration saved (kept in memory)");
  }

  public synchronized List<CUser> listUsers() {
    return new ArrayList<CUser>(configuration.getUsers());
  }

  public synchronized void createUser(final CUser user) {
    configuration.addUser(user);
  }

  public synchronized List<CRole> listRoles() {
    return new ArrayList<CRole>(configuration.getRoles());
  }

  public synchronized List<CPrivilege> listPrivileges() {
    return new ArrayList<CPrivilege>(configuration.getPrivileges());
  }

  public synchronized void updateRole(final CRole role, final SecurityValidationContext context)
      throws NoSuchRoleException
  {
    List<CRole> roles = configuration.getRoles();
    for (int i = 0; i < roles.size(); i++) {
      if (roles.get(i).getId().equals(role.getId())) {
        roles.set(i, role);
        return;
      }
    }
    throw new NoSuchRoleException(role.getId());
  }

  public synchronized void cleanRemovedPrivilege(final String privilegeId) {
    for (CRole role : configuration.getRoles()) {
      role.removePrivilege(privilegeId);
    }
  }

  public synchronized void cleanRemovedRole(final String roleId) {
    for (CRole role : configuration.getRoles()) {
      role.getRoles().remove(roleId);
    }
    for (CUser user : configuration.getUsers()) {
      user.getRoles().remove(roleId);
    }
  }
}
