/*
 * Upgrades a staging configuration file written in an older model version to the current
 * Configuration model. The XML is read once for its version element, and the upgrader registered
 * under that version loads the file. Upgraders are then chained, each found by the version the
 * previous one left in the UpgradeMessage, until the message reaches Configuration.MODEL_VERSION
 * or a version has no upgrader.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.Configuration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UnsupportedConfigurationVersionException;
import org.sonatype.configuration.upgrade.UpgradeMessage;
import org.sonatype.nexus.logging.AbstractLoggingComponent;

/**
 * Nexus staging configuration upgrades.
 * 
 * @see StagingConfigurationUpgrader
 * 
 */
@Named
@Singleton
public class DefaultStagingConfigurationUpgrader
    extends AbstractLoggingComponent
    implements StagingConfigurationUpgrader
{
    /**
     * Keyed by the model version each upgrader reads; every upgrade step must change the message's
     * version, or the loop below never ends.
     */
    private final Map<String, StagingUpgrader> upgraders;

    @Inject
    public DefaultStagingConfigurationUpgrader(final Map<String, StagingUpgrader> upgraders)
    {
        this.upgraders = upgraders;
    }

    @Override
    public Configuration loadOldConfiguration(final File file)
        throws IOException, ConfigurationIsCorruptedException, UnsupportedConfigurationVersionException
    {
        String modelVersion = null;

        Reader reader = null;
        try
        {
            reader = new FileReader(file);
            final Xpp3Dom dom = Xpp3DomBuilder.build(reader);
            // Only the version is taken here; the full load is left to the chosen upgrader.
            modelVersion = dom.getChild("version").getValue();
        }
        catch (final XmlPullParserException e)
        {
            // a file that cannot be parsed is treated as corrupted
            throw new ConfigurationIsCorruptedException(file.getAbsolutePath(), e);
        }
        finally
        {
            IOUtil.close(reader);
        }

        // A file already at the current version needs no upgrade, so it is rejected as corrupted.
        if (Configuration.MODEL_VERSION.equals(modelVersion))
        {
            // the current version is not an old configuration
            throw new ConfigurationIsCorruptedException(file);
        }

        final UpgradeMessage msg = new UpgradeMessage();
        msg.setModelVersion(modelVersion);

        StagingUpgrader upgrader = upgraders.get(msg.getModelVersion());

        if (upgrader != null)
        {
            getLogger().info("Upgrading old Staging configuration file (version {}) from {}",
                msg.getModelVersion(), file.getAbsolutePath());

            // Only the first upgrader reads the file; later steps work on the configuration held
            // in msg.
            msg.setConfiguration(upgrader.loadConfiguration(file));
            // With upgraders for version A (to B) and B (to current), a file at A takes two steps;
            // with no upgrader for B, the next pass throws.
            while (!Configuration.MODEL_VERSION.equals(msg.getModelVersion()))
            {
                if (upgrader == null)
                {
                    // The exception names the file's starting version, not the version where the
                    // chain stopped.
                    throw new UnsupportedConfigurationVersionException(modelVersion, file);
                }

                upgrader.upgrade(msg);

                upgrader = upgraders.get(msg.getModelVersion());
            }
            getLogger().info("Staging configuration file upgraded to current version {} successfully",
                msg.getModelVersion());
        }
        else
        {
            throw new UnsupportedConfigurationVersionException(modelVersion, file);
        }

        // The cast relies on the last upgrader leaving a Configuration in the message.
        return (Configuration) msg.getConfiguration();
    }
}
