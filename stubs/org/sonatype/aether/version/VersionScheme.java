// Stand-in for Sonatype Aether's VersionScheme (external API).
package org.sonatype.aether.version;

public interface VersionScheme
{
  Version parseVersion(String version) throws InvalidVersionSpecificationException;

  VersionRange parseVersionRange(String range) throws InvalidVersionSpecificationException;
}
