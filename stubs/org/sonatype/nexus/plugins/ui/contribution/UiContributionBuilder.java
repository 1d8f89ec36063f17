// Stand-in for the Nexus UI contribution builder (host API).
package org.sonatype.nexus.plugins.ui.contribution;

import com.google.common.base.Supplier;
import org.sonatype.nexus.plugins.ui.contribution.UiContributor.UiContribution;

public class UiContributionBuilder
{
  public UiContributionBuilder(final Object owner, final String groupId, final String artifactId) {
  }

  public UiContributionBuilder withCondition(final Supplier<Boolean> condition) {
    return this;
  }

  public UiContribution build(final boolean debugMode) {
    return new UiContribution();
  }
}
