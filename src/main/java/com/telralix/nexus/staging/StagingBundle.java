package com.telralix.nexus.staging;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Represents a "staging bundle" being uploaded to Nexus, that contains some artifact bundle (ie. ZIP file) inside that
 * is supposed to end up as Maven bundles in Stage repositories. One possible implementation would be simply retaining
 * the uploaded file item and serve it as being the bundle, but we might need to alter the content. Either we need to
 * include POM to bundle, which POM might contain some needed metadata like artifact groupId, or we want to strip of
 * extra files and content. These might be extra source trees, groups or something, hence, we need to operate on one
 * given bundle being uploaded.
 * 
 */
public interface StagingBundle
    extends Closeable
{
    /**
     * List the artifact entry names, and their corresponding available "Maven paths" in bundle. The returned list of
     * entry names gives the deploy target stage repository name, and the "Maven paths" of the files in it.
     * 
     * @return the list of entry names in bundle.
     */
    List<String> listEntryNames();

    /**
     * Returns the "Maven path" of given entry in bundle.
     * 
     * @param entryName
     * @return
     * @throws StagingBundleException
     */
    String getMavenPath( String entryName )
        throws StagingBundleException;

    /**
     * Returns the {@link InputStream} for given entry.
     * 
     * @param entryName
     * @return
     * @throws StagingBundleException
     * @throws IOException
     */
    InputStream getInputStream( String entryName )
        throws StagingBundleException, IOException;
}
