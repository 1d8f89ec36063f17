// Stand-in for Sonatype Aether's GenericVersionScheme (external API), handed on to Eclipse Aether's
// GenericVersionScheme.
package org.sonatype.aether.util.version;

import org.sonatype.aether.version.InvalidVersionSpecificationException;
import org.sonatype.aether.version.Version;
import org.sonatype.aether.version.VersionRange;
import org.sonatype.aether.version.VersionScheme;

public class GenericVersionScheme
    implements VersionScheme
{
  private final org.eclipse.aether.util.version.GenericVersionScheme delegate =
      new org.eclipse.aether.util.version.GenericVersionScheme();

  @Override
  public Version parseVersion(final String version) throws InvalidVersionSpecificationException {
    try {
      return new GenericVersion(delegate.parseVersion(version));
    }
    catch (org.eclipse.aether.version.InvalidVersionSpecificationException e) {
      throw new InvalidVersionSpecificationException(e.getMessage(), e);
    }
  }

  @Override
  public VersionRange parseVersionRange(final String range) throws InvalidVersionSpecificationException {
    try {
      final org.eclipse.aether.version.VersionRange parsed = delegate.parseVersionRange(range);
      return new VersionRange()
      {
        @Override
        public boolean containsVersion(final Version version) {
          return parsed.containsVersion(((GenericVersion) version).version);
        }

        @Override
        public String toString() {
          return parsed.toString();
        }
      };
    }
    catch (org.eclipse.aether.version.InvalidVersionSpecificationException e) {
      throw new InvalidVersionSpecificationException(e.getMessage(), e);
    }
  }

  private static class GenericVersion
      implements Version
  {
    private final org.eclipse.aether.version.Version version;

    private GenericVersion(final org.eclipse.aether.version.Version version) {
      this.version = version;
    }

    @Override
    public String toString() {
      return version.toString();
    }
  }
}
