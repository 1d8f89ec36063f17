// Stand-in for the Nexus dynamic security resource (host API): security configuration a plugin builds at runtime.
package org.sonatype.security.realms.tools;

import org.sonatype.security.model.Configuration;

public interface DynamicSecurityResource
{
  Configuration getConfiguration();

  boolean isDirty();
}
