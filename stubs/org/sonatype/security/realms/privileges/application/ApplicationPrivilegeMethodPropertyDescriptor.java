// Stand-in for the Nexus application privilege "method" property (host API).
package org.sonatype.security.realms.privileges.application;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.security.realms.privileges.PrivilegePropertyDescriptor;

@Named
@Singleton
public class ApplicationPrivilegeMethodPropertyDescriptor
    implements PrivilegePropertyDescriptor
{
  public static final String ID = "method";

  public String getId() {
    return ID;
  }

  public String getType() {
    return "string";
  }

  public String getName() {
    return "Method";
  }

  public String getHelpText() {
    return "The method(s) this privilege grants, comma separated (create, read, update, delete, or *).";
  }
}
