// Stand-in for the Nexus host's Maven 2 layout (host API), handed on to maven-indexer's M2GavCalculator.
package org.sonatype.nexus.proxy.maven.gav;

import javax.inject.Named;
import javax.inject.Singleton;

@Named("maven2")
@Singleton
public class M2GavCalculator
    implements GavCalculator
{
  private final org.apache.maven.index.artifact.M2GavCalculator delegate =
      new org.apache.maven.index.artifact.M2GavCalculator();

  @Override
  public Gav pathToGav(final String path) {
    final org.apache.maven.index.artifact.Gav gav = delegate.pathToGav(path);
    if (gav == null) {
      return null;
    }
    return new Gav(gav.getGroupId(), gav.getArtifactId(), gav.getVersion(), gav.getClassifier(), gav.getExtension(),
        gav.getSnapshotBuildNumber(), gav.getSnapshotTimeStamp(), gav.getName(), gav.isHash(), gav.getHashType(),
        gav.isSignature(), gav.getSignatureType());
  }

  @Override
  public String gavToPath(final Gav gav) {
    return delegate.gavToPath(gav);
  }
}
