// Stand-in for the Nexus security configuration action (host API): work run under the manager's write lock.
package org.sonatype.security.realms.tools;

public interface ConfigurationManagerAction
{
  void run() throws Exception;
}
