// Stand-in for the Nexus host's 2.0.4 security data upgrade: renames the deprecated built-in role ids.
package org.sonatype.nexus.configuration.security.upgrade;

import java.util.List;

import com.google.common.collect.ImmutableMap;

public class SecurityData204Upgrade
{
  private static final ImmutableMap<String, String> DEPRECATED_ROLES = ImmutableMap.of(
      "admin", "nx-admin", "deployment", "nx-deployment", "developer", "nx-developer");

  public static void updateDeprecatedRoles(final List<String> roleIds) {
    for (int i = 0; i < roleIds.size(); i++) {
      final String replacement = DEPRECATED_ROLES.get(roleIds.get(i));
      if (replacement != null) {
        roleIds.set(i, replacement);
      }
    }
  }
}
