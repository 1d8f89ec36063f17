package com.telralix.nexus.staging.internal;

import java.util.Collections;

import com.google.inject.Injector;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.usermanagement.User;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Staging permissions of a logged in user holding one profile's deployer role.
 */
public class StagingPermissionsHelperTest
{
  @Rule
  public TemporaryFolder work = new TemporaryFolder();

  /**
   * Logs out and clears Shiro's thread binding, so this login cannot leak into other tests run on
   * the same thread.
   */
  @After
  public void logout() {
    SecurityUtils.getSubject().logout();
    ThreadContext.remove();
  }

  @Test
  public void deployerOfOneProfileActsOnlyInThatProfile() throws Exception {
    final Injector injector = Launcher.createInjector(work.getRoot(), 0);
    final SecuritySystem securitySystem = injector.getInstance(SecuritySystem.class);
    // Started before users are added and the login below.
    securitySystem.start();
    final StagingManager manager = injector.getInstance(StagingManager.class);
    final CProfile mine = manager.createProfile(profile("Mine"));
    final CProfile other = manager.createProfile(profile("Other"));
    // The role name is "staging-deployer-" plus the profile id, so this user is a deployer for
    // "Mine" only.
    securitySystem.addUser(new User("deployer", "Dee", "Ployer", "deployer@example.org",
        Collections.singleton("staging-deployer-" + mine.getId())), "secret");
    SecurityUtils.getSubject().login(new UsernamePasswordToken("deployer", "secret"));

    final StagingPermissionsHelper helper = injector.getInstance(StagingPermissionsHelper.class);
    assertTrue(helper.canOpen(mine));
    helper.ensureOpenAuthorized(mine);
    helper.ensureCloseAuthorized(repository(mine));
    helper.ensureDropAuthorized(repository(mine));

    assertFalse(helper.canOpen(other));
    try {
      helper.ensureOpenAuthorized(other);
      fail("opened in another profile");
    }
    catch (AccessDeniedException e) {
      // The denial message names the user and the missing permission.
      assertTrue(e.getMessage(), e.getMessage().contains("'deployer' missing 'stage'"));
    }
    try {
      helper.ensureCloseAuthorized(repository(other));
      fail("closed in another profile");
    }
    catch (AccessDeniedException e) {
      // expected
    }
    // a deployer is no promoter, not even in its own profile
    try {
      helper.ensureReleaseAuthorized(repository(mine));
      fail("released without the promoter role");
    }
    catch (AccessDeniedException e) {
      // expected
    }
  }

  /**
   * Builds an unsaved repository with only an id and a profile id.
   */
  private static CStageRepository repository(final CProfile profile) {
    final CStageRepository repository = new CStageRepository();
    repository.setId(profile.getName().toLowerCase() + "-1000");
    repository.setProfileId(profile.getId());
    return repository;
  }

  /**
   * Profile with everything createProfile() is given here besides the name.
   */
  private static CProfile profile(final String name) {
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
}
