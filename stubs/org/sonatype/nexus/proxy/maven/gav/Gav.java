// Stand-in for the Nexus host's Maven coordinates (host API), handed on to maven-indexer's Gav.
package org.sonatype.nexus.proxy.maven.gav;

public class Gav
    extends org.apache.maven.index.artifact.Gav
{
  public Gav(final String groupId, final String artifactId, final String version, final String classifier,
             final String extension, final Integer snapshotBuildNumber, final Long snapshotTimeStamp,
             final String name, final boolean hash, final HashType hashType, final boolean signature,
             final SignatureType signatureType)
  {
    super(groupId, artifactId, version, classifier, extension, snapshotBuildNumber, snapshotTimeStamp, name, hash,
        hashType, signature, signatureType);
  }
}
