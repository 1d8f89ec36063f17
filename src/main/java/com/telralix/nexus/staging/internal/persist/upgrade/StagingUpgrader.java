package com.telralix.nexus.staging.internal.persist.upgrade;

import org.sonatype.configuration.upgrade.SingleVersionUpgrader;

/**
 * Marker interface for staging configuration upgrade components.
 * 
 * @see SingleVersionUpgrader
 */
public interface StagingUpgrader
    extends SingleVersionUpgrader
{
}
