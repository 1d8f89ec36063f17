/*
 * Keeps a clone of a security configuration in step with staging. It builds the initial staging
 * privileges and roles, then edits them as profiles are added or removed and as staging
 * repositories are created or dropped. Each public entry point mutates the one Configuration held
 * in a field and returns that same instance, so successive calls build on one another. Profile and
 * repository data come from the inherited config field and lookup helpers. Ids follow fixed
 * patterns such as staging-<profile>-<method> and staging-repository-<repo>-<method>, which the
 * removal paths rely on to find entries again.
 */
package com.telralix.nexus.staging.internal.security;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.events.StagingProfileAddedEvent;
import com.telralix.nexus.staging.events.StagingProfileRemovedEvent;
import com.telralix.nexus.staging.events.StagingRepositoryCreatedEvent;
import com.telralix.nexus.staging.events.StagingRepositoryDroppedEvent;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CProperty;
import org.sonatype.security.model.CRole;
import org.sonatype.security.model.Configuration;

import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.ADMIN;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.ALL;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.METHOD_CREATE;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.METHOD_DROP;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.METHOD_FINISH;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.METHOD_PROMOTE;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.METHOD_READ;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.METHOD_STAGE;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.STAGING_DEPLOYER_PREFIX;
import static com.telralix.nexus.staging.internal.security.StagingDynamicSecurityResource.STAGING_PROMOTER_PREFIX;

/**
 * Mutates security {@link Configuration} instances in response to staging events.
 */
abstract class SecurityConfigurationMutator
    extends ConfigurationFunctionSupport<Configuration>
{
  private static final Logger log = LoggerFactory.getLogger(SecurityConfigurationMutator.class);

  /**
   * Clone of the configuration passed to the constructor; every method below edits and returns
   * this instance, never the caller's object.
   */
  private final Configuration securityConfiguration;

  public SecurityConfigurationMutator(final Configuration securityConfiguration) {
    // Null is rejected before cloning, so a missing configuration fails here with
    // NullPointerException instead of at first use.
    this.securityConfiguration = Preconditions.checkNotNull(securityConfiguration).clone();
  }

  /**
   * Six user privileges (the first with ALL as method) and five owner privileges cover all
   * profiles; the admin roles then list the repositories from getRepositories(), and each profile
   * in config gets its own set through addProfilePrivileges.
   */
  public Configuration buildInitialConfiguration() {
    log.debug("Building initial configuration");

    // Passing ALL as the method makes addProfilePrivilege write 'all' into the id, giving
    // staging-<ADMIN>-all; the owner set below has no ALL entry.
    addUserAllProfilePrivilege(ALL);
    addUserAllProfilePrivilege(METHOD_STAGE);
    addUserAllProfilePrivilege(METHOD_FINISH);
    addUserAllProfilePrivilege(METHOD_DROP);
    addUserAllProfilePrivilege(METHOD_READ);
    addUserAllProfilePrivilege(METHOD_PROMOTE);

    addOwnerAllProfilePrivilege(METHOD_STAGE);
    addOwnerAllProfilePrivilege(METHOD_FINISH);
    addOwnerAllProfilePrivilege(METHOD_DROP);
    addOwnerAllProfilePrivilege(METHOD_READ);
    addOwnerAllProfilePrivilege(METHOD_PROMOTE);

    List<CStageRepository> repositories = getRepositories();

    // Passing ADMIN as the profile id gives role ids staging-repository-<ADMIN> and the bare
    // deployer and promoter prefixes with no suffix.
    addRole("Staging: Repositories (admin)", "Gives read and view access to all repositories created by all staging profiles.", ADMIN, repositories);
    addDeployerRole("Staging: Deployer (admin)", "Gives access to stage to any profile (as well as close and drop the staged repositories).", ADMIN);
    addPromoterRole("Staging: Promoter (admin)", "Gives full stage access to any profile (as well as close, drop and promote the staged repositories).", ADMIN);

    List<CProfile> profiles = config.getProfiles();
    for (CProfile profile : profiles) {
      addProfilePrivileges(profile);
    }

    return securityConfiguration;
  }

  public Configuration processEvent(final StagingProfileAddedEvent event) {
    log.trace("Processing event: {}", event);

    addProfilePrivileges(event.getProfile());
    return securityConfiguration;
  }

  public Configuration processEvent(final StagingProfileRemovedEvent event) {
    log.trace("Processing event: {}", event);

    // Matching is by substring, e.g. profile id 'p1' removes staging-p1-read,
    // staging-p1-drop-owner and the role staging-repository-p1.
    String profileId = event.getProfile().getId();

    // Iterator.remove drops entries while walking the live list without a
    // ConcurrentModificationException.
    Iterator<CPrivilege> iterator = securityConfiguration.getPrivileges().iterator();
    while (iterator.hasNext()) {
      CPrivilege priv = iterator.next();
      if (priv.getId().contains(profileId)) {
        iterator.remove();
      }
    }

    // Roles whose id contains the profile id (its repository, deployer and promoter roles) are
    // removed whole; every other role stays but loses privilege references containing that id, so
    // no role keeps pointing at the privileges removed above.
    Iterator<CRole> roleIterator = securityConfiguration.getRoles().iterator();
    while (roleIterator.hasNext()) {
      CRole role = roleIterator.next();
      if (role.getId().contains(profileId)) {
        roleIterator.remove();
      }
      else {
        Iterator<String> it = role.getPrivileges().iterator();
        while (it.hasNext()) {
          String priv = it.next();
          if (priv.contains(profileId)) {
            it.remove();
          }
        }
      }
    }
    return securityConfiguration;
  }

  /**
   * Adds the new repository's five privilege references to the admin repository role and to the
   * profile's repository role, then creates the four target privileges for it.
   */
  public Configuration processEvent(final StagingRepositoryCreatedEvent event) {
    log.trace("Processing event: {}", event);

    String repositoryId = event.getRepositoryId();
    String profileId = event.getProfile().getId();

    // Ids must match those from addRole, e.g. repository 'r7' in profile 'p1' adds repository-r7
    // and staging-repository-r7-create/read/update/delete to roles staging-repository-admin and
    // staging-repository-p1.
    CRole role = getRole("staging-repository-admin");
    role.addPrivilege(String.format("repository-%s", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-create", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-read", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-update", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-delete", repositoryId));

    role = getRole(String.format("staging-repository-%s", profileId));
    role.addPrivilege(String.format("repository-%s", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-create", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-read", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-update", repositoryId));
    role.addPrivilege(String.format("staging-repository-%s-delete", repositoryId));

    // The profile supplies the name and repository target id that addRepositoryPrivilege writes
    // into each privilege.
    CProfile profile = findProfile(profileId);
    CStageRepository repository = getRepository(repositoryId);
    addRepositoryPrivilege(profile, repository, METHOD_CREATE);
    addRepositoryPrivilege(profile, repository, METHOD_READ);
    addRepositoryPrivilege(profile, repository, "update");
    addRepositoryPrivilege(profile, repository, "delete");

    return securityConfiguration;
  }

  /**
   * Reverses the created event: the same five ids leave both roles, then every configuration
   * privilege whose id is in that list is deleted.
   */
  public Configuration processEvent(final StagingRepositoryDroppedEvent event) {
    log.trace("Processing event: {}", event);

    String repositoryId = event.getRepositoryId();
    // Exact ids are compared here, not substrings, so dropping 'r7' leaves
    // staging-repository-r77-read untouched.
    List<String> privs = Arrays.asList(String.format("repository-%s", repositoryId),
        String.format("staging-repository-%s-create", repositoryId),
        String.format("staging-repository-%s-read", repositoryId),
        String.format("staging-repository-%s-update", repositoryId),
        String.format("staging-repository-%s-delete", repositoryId));

    CRole role = getRole("staging-repository-admin");
    role.getPrivileges().removeAll(privs);

    String profileId = event.getProfile().getId();
    role = getRole("staging-repository-" + profileId);
    role.getPrivileges().removeAll(privs);

    Iterator<CPrivilege> iter = securityConfiguration.getPrivileges().iterator();
    while (iter.hasNext()) {
      CPrivilege priv = iter.next();
      if (privs.contains(priv.getId())) {
        iter.remove();
      }
    }
    return securityConfiguration;
  }

  /**
   * Linear search by exact id; returns null when no role has that id.
   */
  private CRole getRole(final String id) {
    for (CRole role : securityConfiguration.getRoles()) {
      if (id.equals(role.getId())) {
        return role;
      }
    }
    return null;
  }

  /**
   * Per-profile set: five user privileges, owner privileges for finish, drop, read and promote,
   * four target privileges per existing repository, then a repository role, a deployer role and a
   * promoter role keyed by the profile id.
   */
  private void addProfilePrivileges(final CProfile profile) {
    log.trace("Adding privileges for profile: {}", profile);

    addUserProfilePrivilege(profile, METHOD_STAGE);
    addUserProfilePrivilege(profile, METHOD_FINISH);
    addUserProfilePrivilege(profile, METHOD_DROP);
    addUserProfilePrivilege(profile, METHOD_READ);
    addUserProfilePrivilege(profile, METHOD_PROMOTE);

    addOwnerProfilePrivilege(profile, METHOD_FINISH);
    addOwnerProfilePrivilege(profile, METHOD_DROP);
    addOwnerProfilePrivilege(profile, METHOD_READ);
    addOwnerProfilePrivilege(profile, METHOD_PROMOTE);

    // The same list feeds the target privileges and the repository role, so the role's
    // staging-repository-<repo>-<method> entries match privileges created just below.
    List<CStageRepository> repositories = getRepositoriesForProfiles(profile);

    for (CStageRepository repository : repositories) {
      addRepositoryPrivilege(profile, repository, METHOD_CREATE);
      addRepositoryPrivilege(profile, repository, METHOD_READ);
      addRepositoryPrivilege(profile, repository, "update");
      addRepositoryPrivilege(profile, repository, "delete");
    }

    addRole(String.format("Staging: Repositories (%s)", profile.getName()),
        String.format("Gives read and view access to all repositories created by the %s staging profile.",
            profile.getName()), profile.getId(), repositories);

    addDeployerRole(String.format("Staging: Deployer (%s)", profile.getName()),
        String.format("Gives access to stage to the %s profile (as well as close and drop the staged repositories).", profile.getName()),
        profile.getId());

    addPromoterRole(String.format("Staging: Promoter (%s)", profile.getName()),
        String.format("Gives full stage access to the %s profile (as well as close, drop and promote the staged repositories).", profile.getName()),
        profile.getId());
  }

  /**
   * Example: owner true, profile named 'Releases', method 'read' gives name 'Staging: Owner
   * Profile Releases - (read)' and description 'Allows repository owner to read to the Releases
   * profile.'
   */
  private void addProfilePrivilege(final CProfile profile, final String method, final boolean owner) {
    addProfilePrivilege(
        String.format("Staging: %sProfile %s - (%s)", owner ? "Owner " : "", profile.getName(), method),
        String.format("Allows %s to %s to the %s profile.", owner ? "repository owner" : "user", method, profile.getName()),
        profile.getId(),
        method,
        owner
    );
  }

  private void addOwnerProfilePrivilege(final CProfile profile, final String method) {
    addProfilePrivilege(profile, method, true);
  }

  private void addUserProfilePrivilege(final CProfile profile, final String method) {
    addProfilePrivilege(profile, method, false);
  }

  /**
   * Uses ALL as the profile id; the five-argument addProfilePrivilege swaps it for ADMIN in the id
   * but keeps ALL in the profile property.
   */
  private void addAllProfilePrivilege(final String method, final boolean owner) {
    addProfilePrivilege(
        String.format("Staging: %sAll Profiles - (%s)", owner ? "Owner " : "", method),
        String.format("Allows %s to %s in any profile.", owner ? "repository owner" : "user", method),
        ALL,
        method,
        owner
    );
  }

  private void addOwnerAllProfilePrivilege(final String method) {
    addAllProfilePrivilege(method, true);
  }

  private void addUserAllProfilePrivilege(final String method) {
    addAllProfilePrivilege(method, false);
  }

  private CProperty property(final String key, final String value) {
    CProperty property = new CProperty();
    property.setKey(key);
    property.setValue(value);
    return property;
  }

  /**
   * Creates a read-only privilege of type staging, the type StagingPrivilegeDescriptor handles,
   * with profile and method properties.
   */
  private void addProfilePrivilege(final String name,
                                   final String description,
                                   final String profileId,
                                   final String method,
                                   final boolean owner)
  {
    // Examples: profile 'p1', method 'read', owner false gives staging-p1-read; owner true appends
    // -owner, e.g. staging-p1-drop-owner; profile ALL with method ALL gives staging-<ADMIN>-all.
    String id = String.format("staging-%s-%s%s", profileId.equals(ALL) ? ADMIN : profileId, method.equals(ALL) ? "all" : method, owner ? "-owner" : "");
    log.trace("Adding profile privilege: {}", id);

    CPrivilege priv = new CPrivilege();
    priv.setId(id);
    priv.setName(name);
    priv.setDescription(description);
    priv.setType("staging");
    priv.addProperty(property("profile", profileId));
    // Non-owner privileges carry two methods, e.g. 'read,readadmin'; owner privileges carry only
    // the bare method.
    priv.addProperty(property("method", method + (owner ? "" : "," + method + "admin")));
    priv.setReadOnly(true);

    securityConfiguration.addPrivilege(priv);
  }

  /**
   * Target privilege tying one method on one repository to the profile's repository target; e.g.
   * repository 'r7' with method 'read' gets id staging-repository-r7-read.
   */
  private void addRepositoryPrivilege(final CProfile profile, final CStageRepository repository, final String method) {
    String repositoryId = repository.getId();
    String id = String.format("staging-repository-%s-%s", repositoryId, method);
    log.trace("Adding repository privilege: {}", id);

    CPrivilege priv = new CPrivilege();
    priv.setId(id);
    priv.setName(String.format("Staging Repository: %s (%s)", repositoryId, method));
    priv.setDescription(String.format("Gives %s access to all artifacts in the staging repository created by the %s profile.", method, profile.getName()));
    priv.setType("target");
    priv.addProperty(property("method", method));
    priv.addProperty(property("repositoryTargetId", profile.getRepositoryTargetId()));
    priv.addProperty(property("repositoryId", repositoryId));
    priv.setReadOnly(true);

    securityConfiguration.addPrivilege(priv);
  }

  /**
   * Role id is staging-repository-<profileId>; each repository adds five privilege ids, so two
   * repositories give ten entries and an empty list gives a role with no privileges.
   */
  private void addRole(final String name, final String description, final String profileId, final List<CStageRepository> repositories) {
    String id = "staging-repository-" + profileId;
    log.trace("Adding role: {}", id);

    CRole role = new CRole();
    role.setId(id);
    role.setName(name);
    role.setDescription(description);
    role.setSessionTimeout(60);

    List<String> privileges = Lists.newArrayList();
    for (CStageRepository repository : repositories) {
      String repositoryId = repository.getId();
      privileges.add(String.format("repository-%s", repositoryId));
      privileges.add(String.format("staging-repository-%s-create", repositoryId));
      privileges.add(String.format("staging-repository-%s-read", repositoryId));
      privileges.add(String.format("staging-repository-%s-update", repositoryId));
      privileges.add(String.format("staging-repository-%s-delete", repositoryId));
    }
    role.setPrivileges(privileges);

    role.setReadOnly(true);

    securityConfiguration.addRole(role);
  }

  private void addDeployerRole(final String name, final String description, final String profileId) {
    // ADMIN gets the bare prefix; any other profile gets prefix-<profileId>.
    String id = STAGING_DEPLOYER_PREFIX + (ADMIN.equals(profileId) ? "" : "-" + profileId);
    log.trace("Adding deployer role: {}", id);

    CRole role = new CRole();
    role.setId(id);
    role.setName(name);
    role.setDescription(description);
    role.setSessionTimeout(60);

    List<String> privileges = Lists.newArrayList();
    privileges.add("staging-deploy");
    privileges.add("staging-start");
    privileges.add("staging-drop");
    privileges.add("staging-finish");
    // Profile-scoped ids follow addProfilePrivilege's pattern, e.g. staging-p1-stage for profile
    // p1.
    privileges.add(String.format("staging-%s-stage", profileId));
    privileges.add(String.format("staging-%s-read", profileId));
    privileges.add(String.format("staging-%s-finish", profileId));
    privileges.add(String.format("staging-%s-drop", profileId));
    privileges.add("staging-profile-read");
    privileges.add("staging-profile-repositories");
    privileges.add("46"); // core privilege referenced by its numeric id
    role.setPrivileges(privileges);

    // Inherits the repository role that addRole builds for the same profile id, so deployers also
    // get that role's repository privileges.
    role.setRoles(Arrays.asList("staging-repository-" + profileId));

    role.setReadOnly(true);

    securityConfiguration.addRole(role);
  }

  private void addPromoterRole(final String name, final String description, final String profileId) {
    // One qualifier pairs the promoter id with the deployer role it inherits, e.g. profile p1
    // gives <promoter prefix>-p1 inheriting <deployer prefix>-p1.
    String qualifier = ADMIN.equals(profileId) ? "" : "-" + profileId;
    String id = STAGING_PROMOTER_PREFIX + qualifier;
    log.trace("Adding promoter role: {}", id);

    CRole role = new CRole();
    role.setId(id);
    role.setName(name);
    role.setDescription(description);
    role.setSessionTimeout(60);

    List<String> privileges = Lists.newArrayList();
    privileges.add(String.format("staging-%s-%s", profileId, METHOD_PROMOTE));
    privileges.add("staging-promote");
    role.setPrivileges(privileges);

    // Promoters thus hold everything deployers hold, plus the promote privileges above.
    role.setRoles(Arrays.asList(STAGING_DEPLOYER_PREFIX + qualifier));

    role.setReadOnly(true);

    securityConfiguration.addRole(role);
  }
}
