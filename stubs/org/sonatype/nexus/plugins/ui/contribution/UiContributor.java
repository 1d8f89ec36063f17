// Stand-in for the Nexus UI contribution point (host API): a plugin's JavaScript module for the Nexus UI.
package org.sonatype.nexus.plugins.ui.contribution;

import java.util.List;

public interface UiContributor
{
  UiContribution contribute(boolean debugMode);

  class UiContribution
  {
    private final String module;

    private final List<String> dependencies;

    private final boolean enabled;

    public UiContribution(final String module, final List<String> dependencies, final boolean enabled) {
      this.module = module;
      this.dependencies = dependencies;
      this.enabled = enabled;
    }

    public String getModule() {
      return module;
    }

    public List<String> getDependencies() {
      return dependencies;
    }

    public boolean isEnabled() {
      return enabled;
    }
  }
}
