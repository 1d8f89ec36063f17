// Stand-in for the Nexus UI contribution point (host API): a plugin's JavaScript module for the Nexus UI.
package org.sonatype.nexus.plugins.ui.contribution;

public interface UiContributor
{
  UiContribution contribute(boolean debugMode);

  class UiContribution
  {
  }
}
