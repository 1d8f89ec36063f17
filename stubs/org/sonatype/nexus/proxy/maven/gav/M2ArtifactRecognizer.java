// Stand-in for the Nexus host's Maven 2 path recognizer (host API), handed on to maven-indexer's
// M2ArtifactRecognizer (static isMetadata, isChecksum, isSignature, ...).
package org.sonatype.nexus.proxy.maven.gav;

public class M2ArtifactRecognizer
    extends org.apache.maven.index.artifact.M2ArtifactRecognizer
{
}
