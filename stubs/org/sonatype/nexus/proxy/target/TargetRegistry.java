// Stand-in for the Nexus host's repository target registry (host API).
package org.sonatype.nexus.proxy.target;

import java.util.Set;

import org.sonatype.nexus.proxy.registry.ContentClass;

public interface TargetRegistry
{
  Set<Target> getTargetsForContentClassPath(ContentClass contentClass, String path);
}
