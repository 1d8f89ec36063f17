/*
 * Describes the staging privilege type to the security realm. It exposes a method and a profile
 * property descriptor, and turns a staging-typed CPrivilege into a permission string of the form
 * nexus:staging:<profile>:<method>. Static helpers build or extend permission strings in the same
 * colon-separated format.
 */
package com.telralix.nexus.staging.internal.security;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.StringUtils;
import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.realms.privileges.AbstractPrivilegeDescriptor;
import org.sonatype.security.realms.privileges.PrivilegePropertyDescriptor;
import org.sonatype.security.realms.privileges.application.ApplicationPrivilegeMethodPropertyDescriptor;

/**
 * {@link PrivilegeDescriptor} for staging related privileges.
 */
@Named
@Singleton
public class StagingPrivilegeDescriptor
    extends AbstractPrivilegeDescriptor
{
  /**
   * buildPermission handles only privileges whose type equals this value.
   */
  public static final String TYPE = "staging";

  public static final String METHOD_ADMIN = "admin";

  /**
   * Permission for staging drop.
   */
  public static final String PRIV_STAGING_DROP = "nexus:stagingdrop";

  /**
   * Permission for staging promote.
   */
  public static final String PRIV_STAGING_PROMOTE = "nexus:stagingpromote";

  /**
   * Permission for staging finish.
   */
  public static final String PRIV_STAGING_FINISH = "nexus:stagingfinish";

  public static final String PRIV_STAGING_REPO_READ = "nexus:stagingprofilerepos";

  private final ApplicationPrivilegeMethodPropertyDescriptor methodProperty;

  private final StagingPrivilegeProfilePropertyDescriptor profileProperty;

  @Inject
  public StagingPrivilegeDescriptor(final ApplicationPrivilegeMethodPropertyDescriptor methodProperty,
                                    final StagingPrivilegeProfilePropertyDescriptor profileProperty)
  {
    this.methodProperty = Preconditions.checkNotNull(methodProperty);
    this.profileProperty = Preconditions.checkNotNull(profileProperty);
  }

  @Override
  public String buildPermission(final CPrivilege privilege) {
    // A privilege of any other type gets null instead of a permission.
    if (!TYPE.equals(privilege.getType())) {
      return null;
    }

    String method = getProperty(privilege, ApplicationPrivilegeMethodPropertyDescriptor.ID);
    String stagingId = getProperty(privilege, StagingPrivilegeProfilePropertyDescriptor.ID);
    StringBuilder permission = new StringBuilder();
    permission.append("nexus:staging:");
    permission.append(stagingId);
    permission.append(":");
    // An empty or null method becomes a wildcard, e.g. profile p1 with no method gives
    // nexus:staging:p1:*; a list such as read,readadmin is appended unchanged.
    if (StringUtils.isEmpty(method)) {
      permission.append("*");
    }
    else {
      permission.append(method);
    }
    return permission.toString();
  }

  @Override
  public String getName() {
    return "Staging Profile";
  }

  @Override
  public List<PrivilegePropertyDescriptor> getPropertyDescriptors() {
    // A fresh list on every call, sized for its two descriptors, method first and profile second.
    List<PrivilegePropertyDescriptor> propertyDescriptors = Lists.<PrivilegePropertyDescriptor>newArrayListWithExpectedSize(2);
    propertyDescriptors.add(methodProperty);
    propertyDescriptors.add(profileProperty);
    return propertyDescriptors;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  // Statics

  public static String buildPermission(final String profileId, final String method) {
    // Same format as the instance method but with no wildcard substitution, e.g. ('p1', 'drop')
    // gives nexus:staging:p1:drop.
    return String.format("nexus:staging:%s:%s", profileId, method);
  }

  /**
   * Null arguments fail with NullPointerException; e.g. 'nexus:staging:p1' with 'read' gives
   * nexus:staging:p1:read.
   */
  public static String appendMethodToPermission(final String permission, final String method) {
    Preconditions.checkNotNull(permission);
    Preconditions.checkNotNull(method);
    return String.format("%s:%s", permission, method);
  }
}
