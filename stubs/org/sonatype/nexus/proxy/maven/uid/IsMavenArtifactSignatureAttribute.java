// Stand-in for the Nexus host's IsMavenArtifactSignatureAttribute (host API): whether the item is a signature file (.asc).
package org.sonatype.nexus.proxy.maven.uid;

import org.sonatype.nexus.proxy.item.RepositoryItemUid;
import org.sonatype.nexus.proxy.item.uid.Attribute;
import org.sonatype.nexus.proxy.maven.gav.M2ArtifactRecognizer;

public class IsMavenArtifactSignatureAttribute
    implements Attribute<Boolean>
{
  @Override
  public Boolean getValueFor(final RepositoryItemUid subject) {
    return M2ArtifactRecognizer.isSignature(subject.getPath());
  }
}
