// Stand-in for Sonatype Aether's VersionRange (external API).
package org.sonatype.aether.version;

public interface VersionRange
{
  boolean containsVersion(Version version);
}
