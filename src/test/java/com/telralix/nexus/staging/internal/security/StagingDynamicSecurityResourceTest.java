package com.telralix.nexus.staging.internal.security;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.persist.model.CProfile;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CRole;
import org.sonatype.security.realms.tools.ConfigurationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The staging privileges and roles of a profile, as the security configuration sees them while the staging
 * manager adds and removes the profile.
 */
public class StagingDynamicSecurityResourceTest
{
  @Rule
  public TemporaryFolder work = new TemporaryFolder();

  /**
   * The Shiro subject is bound to the thread. Removing the ThreadContext keeps a later test on
   * this thread from inheriting the login.
   */
  @After
  public void logout() {
    SecurityUtils.getSubject().logout();
    ThreadContext.remove();
  }

  @Test
  public void profilePrivilegesAndRolesComeAndGoWithTheProfile() throws Exception {
    final Injector injector = Launcher.createInjector(work.getRoot(), 0);
    // The security system must be started before the admin login.
    injector.getInstance(SecuritySystem.class).start();
    SecurityUtils.getSubject().login(new UsernamePasswordToken("admin", "admin123"));
    final ConfigurationManager security =
        injector.getInstance(Key.get(ConfigurationManager.class, Names.named("default")));
    final StagingManager manager = injector.getInstance(StagingManager.class);
    // the security resources exist before the profile, so only the events can tell them about it
    assertTrue(roleIds(security).contains("staging-deployer"));

    final CProfile profile = manager.createProfile(profile("Acme"));
    final String id = profile.getId();
    // Per-profile roles and privileges carry the id that createProfile assigned.
    assertTrue(roleIds(security).contains("staging-deployer-" + id));
    assertTrue(roleIds(security).contains("staging-promoter-" + id));
    assertTrue(roleIds(security).contains("staging-repository-" + id));
    assertTrue(privilegeIds(security).contains("staging-" + id + "-stage"));
    assertTrue(privilegeIds(security).contains("staging-" + id + "-promote-owner"));
    // a promoter is a deployer too
    for (CRole role : security.listRoles()) {
      if (role.getId().startsWith("staging-promoter")) {
        // Each promoter role, the generic one included, holds exactly one role: the deployer of
        // the same suffix.
        assertEquals(role.getId(), Arrays.asList(role.getId().replace("promoter", "deployer")), role.getRoles());
      }
    }

    // Deleting the profile must remove every role and privilege containing its id, while the
    // generic staging-deployer stays.
    manager.deleteProfile(id);
    for (String roleId : roleIds(security)) {
      assertFalse(roleId, roleId.contains(id));
    }
    for (String privilegeId : privilegeIds(security)) {
      assertFalse(privilegeId, privilegeId.contains(id));
    }
    assertTrue(roleIds(security).contains("staging-deployer"));
  }

  /**
   * No id is set here; createProfile assigns it, and callers read it from the returned profile.
   */
  static CProfile profile(final String name) {
    final CProfile profile = new CProfile();
    profile.setName(name);
    profile.setMode("DEPLOY");
    profile.setRepositoryType("maven2");
    profile.setRepositoryTemplateId("default_hosted_release");
    profile.setRepositoryTargetId("any");
    profile.setPromoteTargetRepository("releases");
    profile.addTargetGroup("public");
    return profile;
  }

  private static Set<String> roleIds(final ConfigurationManager security) {
    final Set<String> ids = new HashSet<String>();
    for (CRole role : security.listRoles()) {
      ids.add(role.getId());
    }
    return ids;
  }

  private static Set<String> privilegeIds(final ConfigurationManager security) {
    final Set<String> ids = new HashSet<String>();
    for (CPrivilege privilege : security.listPrivileges()) {
      ids.add(privilege.getId());
    }
    return ids;
  }
}
