// Stand-in for the Nexus static security resource (host API): security configuration a plugin ships.
package org.sonatype.security.realms.tools;

import org.sonatype.security.model.Configuration;

public interface StaticSecurityResource
{
  Configuration getConfiguration();
}
