// Stand-in for the Nexus plugin resource bundle base (host API).
package org.sonatype.nexus.plugins.rest;

import java.util.Collections;
import java.util.List;

public abstract class AbstractNexusResourceBundle
    implements NexusResourceBundle
{
  public List<StaticResource> getContributedResouces() {
    return Collections.emptyList();
  }
}
