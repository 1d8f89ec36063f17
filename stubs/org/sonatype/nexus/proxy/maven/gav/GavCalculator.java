// Stand-in for the Nexus host's repository layout (host API): Maven coordinates from and to repository paths.
package org.sonatype.nexus.proxy.maven.gav;

public interface GavCalculator
{
  /**
   * The coordinates of the path, {@code null} if it is not an artifact's path.
   */
  Gav pathToGav(String path);

  String gavToPath(Gav gav);
}
