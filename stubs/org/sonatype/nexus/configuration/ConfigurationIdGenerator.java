// Stand-in for the Nexus host's configuration id generator (host API): unique ids for new configuration items.
package org.sonatype.nexus.configuration;

public interface ConfigurationIdGenerator
{
  String generateId();
}
