// Stand-in for the Nexus host's Maven 2 content class (host API).
package org.sonatype.nexus.proxy.maven.maven2;

import org.sonatype.nexus.proxy.registry.ContentClass;

public class Maven2ContentClass
    implements ContentClass
{
  public static final String ID = "maven2";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public boolean isCompatible(final ContentClass contentClass) {
    return contentClass != null && ID.equals(contentClass.getId());
  }
}
