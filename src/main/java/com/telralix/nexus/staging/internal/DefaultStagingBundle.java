package com.telralix.nexus.staging.internal;

import com.google.common.collect.Lists;
import com.telralix.nexus.staging.StagingBundle;
import com.telralix.nexus.staging.StagingBundleException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.commons.fileupload.FileItem;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.ReaderFactory;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Default implementation of {@link StagingBundle}.
 * It assumes POM is of maven2 format for simplicity.
 */
public class DefaultStagingBundle
  implements StagingBundle
{

  static final private String POM_ENTRY_NAME = "pom.xml";

  /**
   * List of file entries that are not translated into repository.
   */
  static final private String[] EXCLUSIONS = {"META-INF/MANIFEST.MF"};

  /**
   * Bundle Jar file.
   */
  private JarFile bundleJar;

  /**
   * Temporary copy of the uploaded bundle, removed on {@link #close()}.
   */
  private File tempJar;

  /**
   * Base path with format /{groupPath}/{artifactId}/{version}/.
   */
  private String pathBase;

  private String groupId;

  private String artifactId;

  private String version;

  /**
   * POM file name combined from artifact and version.
   */
  private String pomName;

  /**
   * Constructor preparing necessary information.
   */
  public DefaultStagingBundle(final FileItem fileItem, final File tempDir)
    throws IOException, StagingBundleException
  {
    // Steps run in this order because buildPomName reads the artifactId and version that
    // buildBasePath sets.
    try {
      // build Jar archive
      buildBundleJar(fileItem, tempDir);

      // construct relative path
      buildBasePath();

      // build POM name
      buildPomName();
    }
    catch (final Exception e) {
      // Any failure releases the opened jar and deletes the temporary copy, so a half-built bundle
      // leaves no file behind.
      close();
      // Rethrowing the final caught exception keeps the declared IOException and
      // StagingBundleException types.
      throw e;
    }
  }

  /**
   * Closes the bundle Jar and removes its temporary file.
   */
  @Override
  public void close() {
    try {
      if (bundleJar != null) {
        // A failed close is ignored so the temporary file is still deleted below.
        bundleJar.close();
      }
    }
    catch (IOException e) {
      // nothing more to release
    }
    if (tempJar != null) {
      tempJar.delete();
    }
  }

  /**
   * Lists all file names in the bundle.
   */
  @Override
  public List<String> listEntryNames() {
    final List<String> result = Lists.newArrayList();
    final Enumeration<JarEntry> entries = bundleJar.entries();

    while (entries.hasMoreElements()) {
      final ZipEntry entry = entries.nextElement();

      if (entry.isDirectory() || isExcluded(entry.getName())) {
        continue;
      }

      result.add(entry.getName());
    }

    return result;
  }

  /**
   * Translate file name in bundle into mavenized naming of file in repository.
   */
  @Override
  public String getMavenPath(final String entryName)
    throws StagingBundleException
  {
    // Entry names containing a ".." segment are rejected before any path is built from them.
    if (hasParentSegment(entryName)) {
      throw new StagingBundleException("Invalid entry name '" + entryName + "' in bundle.");
    }
    if (isEntryNameAPom(entryName)) {
      return buildPomPath(entryName);
    }
    else {
      // straightforward value
      return pathBase + getEntry(entryName).getName();
    }
  }

  /**
   * Returns InputStream of entry.
   */
  @Override
  public InputStream getInputStream(final String entryName)
    throws StagingBundleException, IOException
  {
    return bundleJar.getInputStream(getEntry(entryName));
  }

  // ==

  private static boolean hasParentSegment(final String path) {
    if (path == null) {
      return false;
    }
    // Splitting on both '/' and '\' catches ".." in either separator style; a null path counts as
    // having no parent segment.
    for (String segment : path.split("[/\\\\]")) {
      if ("..".equals(segment)) {
        return true;
      }
    }
    return false;
  }

  private boolean isEntryNameAPom(final String entryName) {
    // Prefix match, so checksum or signature files such as "pom.xml.sha1" are treated as POM files
    // too.
    return entryName.startsWith(POM_ENTRY_NAME) || entryName.startsWith(pomName);
  }

  private String buildPomPath(final String entryName) {
    if (entryName.equals(POM_ENTRY_NAME) || entryName.equals(pomName)) {
      // matches main pom.xml form, match to pomName
      return pathBase + pomName;
    }
    else if (entryName.startsWith(POM_ENTRY_NAME)) {
      // pom.xml followed by something, preserve
      return pathBase + pomName + entryName.substring(POM_ENTRY_NAME.length());
    }
    else if (entryName.startsWith(pomName)) {
      // pom name followed by something, preserve
      return pathBase + pomName + entryName.substring(pomName.length());
    }
    else {
      // unknown pom named file
      return null;
    }
  }

  private boolean isExcluded(final String entryName) {
    for (String exclusion : EXCLUSIONS) {
      // Suffix match, so a manifest under any directory prefix is excluded as well.
      if (entryName.endsWith(exclusion)) {
        return true;
      }
    }
    return false;
  }

  private ZipEntry getEntry(final String entryName)
    throws StagingBundleException
  {
    final ZipEntry entry = bundleJar.getEntry(entryName);

    if (entry == null) {
      throw new StagingBundleException("No '" + entryName + "' found in bundle.");
    }
    return entry;
  }

  private void buildBundleJar(final FileItem fileItem, final File tempDir)
    throws IOException, StagingBundleException
  {
    tempJar = new File(tempDir, getFileItemName(fileItem));

    // Any earlier file of the same name is removed so the copy starts from an empty file.
    if (tempJar.exists()) {
      tempJar.delete();
    }
    tempJar.createNewFile();

    InputStream input = fileItem.getInputStream();
    OutputStream output = null;

    try {
      output = new FileOutputStream(tempJar);
      IOUtil.copy(input, output);
    }
    finally {
      IOUtil.close(input);
      IOUtil.close(output);
    }
    bundleJar = new JarFile(tempJar);
  }

  /**
   * Returns the name of uploaded file from FileItem.
   */
  private String getFileItemName(final FileItem fileItem) {
    String originName = fileItem.getName();
    // Strip any client supplied path, keeping only the file name
    int separatorIndex = Math.max(originName.lastIndexOf('/'), originName.lastIndexOf('\\'));
    if (separatorIndex >= 0) {
      return originName.substring(separatorIndex + 1);
    }
    else {
      return originName;
    }
  }

  private void buildBasePath()
    throws IOException, StagingBundleException
  {
    // load POM
    final ZipEntry pomEntry = findPomEntry();
    Reader reader = null;
    Model model = null;

    try {
      reader = ReaderFactory.newXmlReader(bundleJar.getInputStream(pomEntry));
      model = new MavenXpp3Reader().read(reader);
    }
    catch (final XmlPullParserException e) {
      throw new StagingBundleException("Failed to parse POM file.", e);
    }
    finally {
      IOUtil.close(reader);
    }

    // Without a parent, groupId and version must be present in the POM. With a parent, missing
    // values are taken from it. artifactId is never inherited.
    if (model.getParent() == null && (model.getGroupId() == null || model.getVersion() == null)) {
      throw new StagingBundleException("Invalid coordinates in POM file.");
    }
    groupId = model.getGroupId() == null ? model.getParent().getGroupId() : model.getGroupId();
    artifactId = model.getArtifactId();
    version = model.getVersion() == null ? model.getParent().getVersion() : model.getVersion();

    // These coordinates become path segments, so ".." in any of them is rejected.
    if (hasParentSegment(groupId) || hasParentSegment(artifactId) || hasParentSegment(version)) {
      throw new StagingBundleException("Invalid coordinates in POM file.");
    }

    // Assemble base path
    final StringBuilder path = new StringBuilder("/");
    // Dots in groupId become directories, so "org.example", "core" and "1.2" give
    // "/org/example/core/1.2/".
    path.append(groupId.replaceAll("\\.", "/"));
    path.append("/");
    path.append(artifactId);
    path.append("/");
    path.append(version);
    path.append("/");

    pathBase = path.toString();
  }

  /**
   * Returns pom entry of bundle, pom.xml preferred if there is.
   */
  private ZipEntry findPomEntry()
    throws StagingBundleException
  {
    // If there is no pom.xml, the first entry ending in ".pom" in jar order is used.
    ZipEntry pomEntry = bundleJar.getEntry(POM_ENTRY_NAME);
    if (pomEntry != null) {
      return pomEntry;
    }

    final Enumeration<JarEntry> entries = bundleJar.entries();

    while (entries.hasMoreElements()) {
      final JarEntry entry = entries.nextElement();

      if (entry.getName().endsWith(".pom")) {
        return entry;
      }
    }

    throw new StagingBundleException("No " + POM_ENTRY_NAME + " or *.pom file found in bundle.");
  }

  private void buildPomName() {
    // Example: artifactId "core" and version "1.2" give "core-1.2.pom".
    pomName = artifactId + "-" + version + ".pom";
  }

}
