// Stand-in for the Nexus plugin resource bundle (host API): static resources a plugin contributes.
package org.sonatype.nexus.plugins.rest;

import java.util.List;

public interface NexusResourceBundle
{
  List<StaticResource> getContributedResouces();
}
