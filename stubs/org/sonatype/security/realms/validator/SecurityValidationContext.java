// Stand-in for the Nexus security validation context (host API): known role/privilege ids and role containment.
package org.sonatype.security.realms.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityValidationContext
{
  private List<String> existingRoleIds;

  private List<String> existingPrivilegeIds;

  private final Map<String, List<String>> roleContainmentMap = new HashMap<String, List<String>>();

  public void addExistingRoleIds() {
    if (existingRoleIds == null) {
      existingRoleIds = new ArrayList<String>();
    }
  }

  public void addExistingPrivilegeIds() {
    if (existingPrivilegeIds == null) {
      existingPrivilegeIds = new ArrayList<String>();
    }
  }

  public List<String> getExistingRoleIds() {
    return existingRoleIds;
  }

  public List<String> getExistingPrivilegeIds() {
    return existingPrivilegeIds;
  }

  public Map<String, List<String>> getRoleContainmentMap() {
    return roleContainmentMap;
  }
}
