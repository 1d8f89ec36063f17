// Stand-in for the Nexus host's IsMavenChecksumAttribute (host API): whether the item is a checksum file (.sha1, .md5).
package org.sonatype.nexus.proxy.maven.uid;

import org.sonatype.nexus.proxy.item.RepositoryItemUid;
import org.sonatype.nexus.proxy.item.uid.Attribute;
import org.sonatype.nexus.proxy.maven.gav.M2ArtifactRecognizer;

public class IsMavenChecksumAttribute
    implements Attribute<Boolean>
{
  @Override
  public Boolean getValueFor(final RepositoryItemUid subject) {
    return M2ArtifactRecognizer.isChecksum(subject.getPath());
  }
}
