// Stand-in for the Nexus UI contribution builder (host API): module "<artifactId>-boot" loaded from the plugin's
// aggregated script, enabled while the condition holds.
package org.sonatype.nexus.plugins.ui.contribution;

import java.util.Collections;

import com.google.common.base.Supplier;
import org.sonatype.nexus.plugins.ui.contribution.UiContributor.UiContribution;

public class UiContributionBuilder
{
  private final String artifactId;

  private Supplier<Boolean> condition;

  public UiContributionBuilder(final Object owner, final String groupId, final String artifactId) {
    this.artifactId = artifactId;
  }

  public UiContributionBuilder withCondition(final Supplier<Boolean> condition) {
    this.condition = condition;
    return this;
  }

  public UiContribution build(final boolean debugMode) {
    String script = "static/js/" + artifactId + (debugMode ? "-all-debug.js" : "-all.js");
    return new UiContribution(artifactId + "-boot", Collections.singletonList(script),
        condition == null || condition.get());
  }
}
