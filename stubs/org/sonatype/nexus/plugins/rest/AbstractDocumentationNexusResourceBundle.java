// Stand-in for the Nexus plugin REST documentation bundle (host API): names a plugin's API documentation; no
// generated documentation is shipped, so it contributes no resources.
package org.sonatype.nexus.plugins.rest;

import java.util.Collections;
import java.util.List;

public abstract class AbstractDocumentationNexusResourceBundle
    implements NexusResourceBundle
{
  public abstract String getPluginId();

  public abstract String getDescription();

  public List<StaticResource> getContributedResouces() {
    return Collections.emptyList();
  }
}
