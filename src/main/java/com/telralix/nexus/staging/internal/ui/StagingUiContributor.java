/*
 * Contributes the staging plugin's user interface, tagged with the staging package name and the
 * plugin id, and attaches a licence condition for the injected Staging feature.
 */
package com.telralix.nexus.staging.internal.ui;

import com.telralix.nexus.licensing.ui.Conditions;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.licensing.feature.Feature;
import org.sonatype.nexus.plugins.ui.contribution.UiContributionBuilder;
import org.sonatype.nexus.plugins.ui.contribution.UiContributor;

@Named
@Singleton
public class StagingUiContributor
    implements UiContributor
{
  private final Feature feature;
  private final Conditions licenceConditions;

  /**
   * The feature injected is the one bound under the name Staging.
   */
  @Inject
  public StagingUiContributor(final Conditions licenceConditions,
                              @Named("Staging") final Feature feature)
  {
    this.licenceConditions = licenceConditions;
    this.feature = feature;
  }

  @Override
  public UiContribution contribute(final boolean debugMode) {
    // Each contribution carries the condition returned by licenceConditions.require(feature);
    // debugMode is only passed on to build.
    return new UiContributionBuilder(this, "com.telralix.nexus.staging", "nexus-staging-plugin")
        .withCondition(licenceConditions.require(feature))
        .build(debugMode);
  }
}
