// Stand-in for the Nexus application privilege type "method" (host API): property permission + method gives
// the Shiro permission "<permission>:<method>".
package org.sonatype.security.realms.privileges.application;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.security.model.CPrivilege;
import org.sonatype.security.realms.privileges.AbstractPrivilegeDescriptor;
import org.sonatype.security.realms.privileges.PrivilegePropertyDescriptor;

@Named
@Singleton
public class ApplicationPrivilegeDescriptor
    extends AbstractPrivilegeDescriptor
{
  public static final String TYPE = "method";

  private final ApplicationPrivilegeMethodPropertyDescriptor methodProperty;

  @Inject
  public ApplicationPrivilegeDescriptor(final ApplicationPrivilegeMethodPropertyDescriptor methodProperty) {
    this.methodProperty = methodProperty;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public String getName() {
    return "Application";
  }

  @Override
  public List<PrivilegePropertyDescriptor> getPropertyDescriptors() {
    return Collections.<PrivilegePropertyDescriptor>singletonList(methodProperty);
  }

  @Override
  public String buildPermission(final CPrivilege privilege) {
    if (!TYPE.equals(privilege.getType())) {
      return null;
    }
    String permission = getProperty(privilege, "permission");
    String method = getProperty(privilege, ApplicationPrivilegeMethodPropertyDescriptor.ID);
    return permission + ":" + (method == null || method.isEmpty() ? "*" : method);
  }
}
