// Stand-in for the Nexus host's repository content class (host API), e.g. "maven2".
package org.sonatype.nexus.proxy.registry;

public interface ContentClass
{
  String getId();

  boolean isCompatible(ContentClass contentClass);
}
