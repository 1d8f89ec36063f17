/*
 * Shared base for per-version staging upgraders. loadConfiguration opens the file and passes the
 * reader to the subclass's readConfiguration, which parses that subclass's source model version.
 * XML parse failures become ConfigurationIsCorruptedException carrying the file's absolute path,
 * and the reader is closed on every path.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.google.common.base.Preconditions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.nexus.logging.AbstractLoggingComponent;

public abstract class StagingUpgraderSupport
    extends AbstractLoggingComponent
    implements StagingUpgrader
{
    @Override
    public Object loadConfiguration(final File file)
        throws IOException, ConfigurationIsCorruptedException
    {
        // Fails with a NullPointerException before any file access.
        Preconditions.checkNotNull(file);

        Reader input = null;

        try
        {
            // FileReader decodes with the platform default charset.
            input = new BufferedReader(new FileReader(file));

            // IOException from the subclass propagates unchanged; only XML parse errors are
            // translated.
            return readConfiguration(input);
        }
        catch (final XmlPullParserException e)
        {
            // dont change the model if the configuration
            // on disk fails to be open properly
            throw new ConfigurationIsCorruptedException(file.getAbsolutePath(), e);
        }
        finally
        {
            // input is still null if FileReader could not open the file; IOUtil.close ignores
            // null.
            IOUtil.close(input);
        }
    }

    /**
     * Reads the configuration model of this upgrader's source version.
     */
    protected abstract Object readConfiguration(Reader input)
        throws XmlPullParserException, IOException;
}
