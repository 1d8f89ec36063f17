// Stand-in for the Nexus privilege property descriptor (host API): describes one property of a privilege type.
package org.sonatype.security.realms.privileges;

public interface PrivilegePropertyDescriptor
{
  String getId();

  String getType();

  String getName();

  String getHelpText();
}
