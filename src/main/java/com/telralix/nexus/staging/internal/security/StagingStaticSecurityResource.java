/*
 * Supplies the security system with static staging security definitions, read from the XML
 * resource path that getResourcePath returns.
 */
package com.telralix.nexus.staging.internal.security;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.security.realms.tools.AbstractStaticSecurityResource;
import org.sonatype.security.realms.tools.StaticSecurityResource;

/**
 * Provides {@link StaticSecurityResource} metadata for staging.
 */
@Named
@Singleton
public class StagingStaticSecurityResource
    extends AbstractStaticSecurityResource
    implements StaticSecurityResource
{
  public String getResourcePath() {
    return "/META-INF/nexus-staging-plugin-security.xml";
  }
}
