/*
 * Registers the staging plugin's REST API documentation bundle as a singleton NexusResourceBundle,
 * identified by a plugin id and a short description; all other behaviour comes from the inherited
 * base class.
 */
package com.telralix.nexus.staging.internal.ui;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.plugins.rest.AbstractDocumentationNexusResourceBundle;
import org.sonatype.nexus.plugins.rest.NexusResourceBundle;

/**
 * Typed limits the bean's exposed type to NexusResourceBundle, so it is looked up through that
 * interface rather than its own class.
 */
@Named
@Singleton
@Typed(NexusResourceBundle.class)
public class StagingDocumentationResourceBundle
    extends AbstractDocumentationNexusResourceBundle
{

  @Override
  public String getPluginId() {
    // Same id string that StagingUiContributor passes to its UiContributionBuilder.
    return "nexus-staging-plugin";
  }

  @Override
  public String getDescription() {
    return "Staging Plugin API";
  }
}
