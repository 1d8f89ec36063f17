// Stand-in for the Nexus privilege descriptor base (host API).
package org.sonatype.security.realms.privileges;

import java.util.List;

import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.model.CProperty;

public abstract class AbstractPrivilegeDescriptor
    implements PrivilegeDescriptor
{
  public abstract String getName();

  public abstract List<PrivilegePropertyDescriptor> getPropertyDescriptors();

  protected String getProperty(final CPrivilege privilege, final String key) {
    for (CProperty property : privilege.getProperties()) {
      if (key.equals(property.getKey())) {
        return property.getValue();
      }
    }
    return null;
  }
}
