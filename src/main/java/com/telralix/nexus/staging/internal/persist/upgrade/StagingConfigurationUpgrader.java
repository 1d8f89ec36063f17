/*
 * Upgrader contract for the staging Configuration model. It adds loadOldConfiguration so that a
 * file written in an earlier model version can be read before it is upgraded.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.Configuration;

import java.io.File;
import java.io.IOException;

import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.ConfigurationUpgrader;
import org.sonatype.configuration.upgrade.UnsupportedConfigurationVersionException;

public interface StagingConfigurationUpgrader
    extends ConfigurationUpgrader<Configuration>
{
    /**
     * Can reject a file that cannot be parsed, or one whose version has no upgrade path.
     */
    public Configuration loadOldConfiguration(final File file)
        throws IOException, ConfigurationIsCorruptedException, UnsupportedConfigurationVersionException;
}
