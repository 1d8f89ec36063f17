package com.telralix.nexus.staging.internal;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.internal.security.StagingPrivilegeDescriptor;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.access.NexusItemAuthorizer;

/**
 * Helper to manage staging permissions/authorization.
 */
@Named
@Singleton
public class StagingPermissionsHelper
    extends AbstractLoggingComponent
{
  public static final String UNKNOWN_USER_ID = "<unknown-user>";

  private final NexusItemAuthorizer itemAuthorizer;

  @Inject
  public StagingPermissionsHelper(final NexusItemAuthorizer itemAuthorizer) {
    this.itemAuthorizer = Preconditions.checkNotNull(itemAuthorizer);
  }

  /**
   * Test if user is authorized to open a staging repository for this profile.
   */
  public boolean canOpen(final CProfile profile) {
    Preconditions.checkNotNull(profile);
    // NOTE: only check for specific profile, read or staging permissions not factored in
    String permission = StagingPrivilegeDescriptor.buildPermission(profile.getId(), "stage");
    return itemAuthorizer.authorizePermission(permission);
  }

  /**
   * Test if user can read repositories in given profile.
   */
  public boolean canRead(final CStageRepository repository) {
    Preconditions.checkNotNull(repository);
    return canRead(repository.getProfileId());
  }

  /**
   * Test if user can read repositories in given profile.
   */
  public boolean canRead(final String profileId) {
    Preconditions.checkNotNull(profileId);
    return isPermissionAuthorized("nexus:stagingprofilerepos", "admin") || isAuthorized(profileId, "read");
  }

  /**
   * Ensure user is authorized to read repositories in given profile.
   */
  public void ensureReadAuthorized(final CProfile profile) throws AccessDeniedException {
    Preconditions.checkNotNull(profile);
    ensureAuthorized(profile.getId(), "read");
  }

  /**
   * Ensure user is authorized to open staging repositories in given profile.
   */
  public void ensureOpenAuthorized(final CProfile profile) throws AccessDeniedException {
    Preconditions.checkNotNull(profile);
    ensureAuthorized(profile.getId(), "stage");
  }

  /**
   * Ensure user is authorized to close given staging repository.
   */
  public void ensureCloseAuthorized(final CStageRepository repository) throws AccessDeniedException {
    Preconditions.checkNotNull(repository);
    ensureAuthorized(repository.getProfileId(), "finish", "nexus:stagingfinish", repository);
  }

  /**
   * Ensure user is authorized to release given staging repository.
   */
  public void ensureReleaseAuthorized(final CStageRepository repository) throws AccessDeniedException {
    Preconditions.checkNotNull(repository);
    ensureAuthorized(repository.getProfileId(), "promote", "nexus:stagingpromote", repository);
  }

  /**
   * Ensure user is authorized to promote given staging repository.
   */
  public void ensurePromoteAuthorized(final CStageRepository repository) throws AccessDeniedException {
    Preconditions.checkNotNull(repository);
    ensureAuthorized(repository.getProfileId(), "promote", "nexus:stagingpromote", repository);
  }

  /**
   * Ensure user is authorized to drop given staging repository.
   */
  public void ensureDropAuthorized(final CStageRepository repository) throws AccessDeniedException {
    Preconditions.checkNotNull(repository);
    ensureAuthorized(repository.getProfileId(), "drop", "nexus:stagingdrop", repository);
  }


  // ==

  private AccessDeniedException accessDenied(final String message, final Object... args)
      throws AccessDeniedException
  {
    throw new AccessDeniedException(String.format(message, args));
  }

  private boolean isPermissionAuthorized(final String permission, final String method) {
    return itemAuthorizer.authorizePermission(
        StagingPrivilegeDescriptor.appendMethodToPermission(
            permission,
            method
        )
    );
  }

  private boolean isAuthorized(final String profileId, final String method) {
    String permission = StagingPrivilegeDescriptor.buildPermission(profileId, method);
    return itemAuthorizer.authorizePermission(permission);
  }

  private void ensureAuthorized(final String profileId, final String method)
      throws AccessDeniedException
  {
    if (!isAuthorized(profileId, method)) {
      throw accessDenied("User '%s' missing '%s' permission for staging profile: %s", currentUserId(), method,
          profileId);
    }
  }

  private String currentUserId() {
    String userId = UNKNOWN_USER_ID;
    Subject subject = SecurityUtils.getSubject();
    if (subject != null) {
      userId = String.valueOf(subject.getPrincipal());
    }
    return userId;
  }

  @Nullable
  private CCondition findCondition(final CStageRepository repository, final String type) {
    for (CCondition condition : repository.getConditions()) {
      if (type.equals(condition.getType())) {
        return condition;
      }
    }
    return null;
  }

  /**
   * Test if current user is owner of given staging repository.
   */
  private boolean isOwner(final CStageRepository repository) {
    String userId = currentUserId();
    CCondition condition = findCondition(repository, "userId");
    return condition != null && userId.equals(condition.getValue());
  }

  /**
   * Ensure current user is owner of given staging repository.
   */
  private void ensureOwner(final CStageRepository repository) throws AccessDeniedException {
    if (!isOwner(repository)) {
      throw accessDenied("User '%s' is not owner of repository: %s", currentUserId(), repository.getId());
    }
  }

  private void ensureAuthorized(final String profileId, final String method, final String privilege,
                                final CStageRepository repository)
      throws AccessDeniedException
  {
    //
    // Profile specific [profileId] {method} is always required; then authorize if one of the following:
    //
    //  1. Profile specific [profileId] {method}admin
    //  2. Global {privilege}admin
    //  3. Profile specific [profileId] read AND Global {privilege}create AND is-owner
    //

    ensureAuthorized(profileId, method);

    // (1) Profile specific [profileId] {method}admin
    String permission = StagingPrivilegeDescriptor.buildPermission(profileId, method + "admin");
    if (itemAuthorizer.authorizePermission(permission)) {
      return;
    }

    // (2) Global {privilege}admin
    permission = StagingPrivilegeDescriptor.appendMethodToPermission(privilege, method + "admin");
    if (itemAuthorizer.authorizePermission(permission)) {
      return;
    }

    // at this point we need to verify if the user we have can do *something* and be the "owner" of the repository to
    // grant the access

    // (3) Profile specific [profileId] read
    permission = StagingPrivilegeDescriptor.buildPermission(profileId, "read");
    if (itemAuthorizer.authorizePermission(permission)) {
      // Global {privilege}create
      permission = StagingPrivilegeDescriptor.appendMethodToPermission(privilege, "create");
      if (itemAuthorizer.authorizePermission(permission)) {
        // is-owner
        ensureOwner(repository);
        return;
      }
      else {
        throw accessDenied("User '%s' missing '%s' permission for staging profile: %s", currentUserId(), "create",
            profileId);
      }
    }
    else {
      throw accessDenied("User '%s' missing '%s' permission for staging profile: %s", currentUserId(), "read",
          profileId);
    }
  }
}
