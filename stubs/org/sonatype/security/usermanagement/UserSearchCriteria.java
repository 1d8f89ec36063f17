// Stand-in for the Nexus security user search (host API): criteria selecting users holding one of some roles.
package org.sonatype.security.usermanagement;

import java.util.HashSet;
import java.util.Set;

public class UserSearchCriteria
{
  private Set<String> oneOfRoleIds = new HashSet<String>();

  public Set<String> getOneOfRoleIds() {
    return oneOfRoleIds;
  }

  public void setOneOfRoleIds(final Set<String> oneOfRoleIds) {
    this.oneOfRoleIds = oneOfRoleIds;
  }
}
