/*
 * Registers the staging feature under its id and reports fixed id, name, description and short
 * name constants through the feature accessors.
 */
package com.telralix.nexus.staging.internal;

import javax.inject.Named;

import org.sonatype.licensing.feature.AbstractFeature;

/**
 * Staging licensed feature.
 */
@Named(StagingFeature.ID)
public class StagingFeature
    extends AbstractFeature
{
  public static final String ID = "Staging";

  public static final String DESCRIPTION = "Staging Plugin";

  public static final String NAME = "Staging";

  public static final String SHORT_NAME = "STAGING";

  @Override
  public String getId() {
    return ID;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  @Override
  public String getShortName() {
    return SHORT_NAME;
  }
}
