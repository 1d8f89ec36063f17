// Stand-in for the Nexus host's Maven version order (host API), handed on to Eclipse Aether's GenericVersionScheme.
package org.sonatype.nexus.proxy.maven.metadata.operations;

import java.util.Comparator;

import org.eclipse.aether.util.version.GenericVersionScheme;
import org.eclipse.aether.version.InvalidVersionSpecificationException;

public class VersionComparator
    implements Comparator<String>
{
  private final GenericVersionScheme scheme = new GenericVersionScheme();

  @Override
  public int compare(final String v1, final String v2) {
    try {
      return scheme.parseVersion(v1).compareTo(scheme.parseVersion(v2));
    }
    catch (InvalidVersionSpecificationException e) {
      return v1.compareTo(v2);
    }
  }
}
