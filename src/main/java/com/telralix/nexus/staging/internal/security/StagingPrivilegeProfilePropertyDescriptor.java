/*
 * Describes the profile property of staging privileges: its id and type are both the constant
 * profile, and it has a fixed display name and help text.
 */
package com.telralix.nexus.staging.internal.security;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.security.realms.privileges.PrivilegePropertyDescriptor;

/**
 * {@link PrivilegePropertyDescriptor} for a {@link CProfile}.
 */
@Named
@Singleton
public class StagingPrivilegeProfilePropertyDescriptor
    implements PrivilegePropertyDescriptor
{
  public static final String ID = "profile";

  public static final String TYPE = "profile";

  public String getId() {
    return ID;
  }

  public String getType() {
    return TYPE;
  }

  public String getName() {
    return "Staging Profile";
  }

  public String getHelpText() {
    return "The Staging Profile assigned to this privilege.";
  }
}
