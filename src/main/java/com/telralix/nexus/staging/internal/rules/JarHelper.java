/*
 * Static helpers that inspect a jar item held in a Nexus repository. One method only checks
 * whether the path exists in the repository's local storage. The other retrieves the item and
 * scans the jar's entries for a compiled class.
 */
package com.telralix.nexus.staging.internal.rules;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.proxy.IllegalOperationException;
import org.sonatype.nexus.proxy.ItemNotFoundException;
import org.sonatype.nexus.proxy.LocalStorageException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.repository.Repository;

public class JarHelper {

  public static boolean hasJar(Repository repository, final String jarPath)
      throws LocalStorageException
  {
    // Asks the local storage directly instead of retrieving the item, so the jar is neither opened
    // nor read.
    return repository.getLocalStorage().containsItem(
        repository, new ResourceStoreRequest(jarPath, true));
  }

  /**
   * checks if a given artifactbase path has a jar which does hold some classed (aka is not an empty
   * or jsut resource Jar
   */
  public static boolean hasJavaClass(final Repository repository, final String jarPath)
      throws IOException, AccessDeniedException, ItemNotFoundException, IllegalOperationException
  {
    // The cast assumes the path resolves to a file item; any other item kind throws
    // ClassCastException.
    final StorageFileItem jarItem = (StorageFileItem) repository.retrieveItem(new ResourceStoreRequest(jarPath));

    final InputStream content = jarItem.getInputStream();
    final JarInputStream is;
    try {
      is = new JarInputStream(content);
    }
    catch (IOException e) {
      // The JarInputStream does not yet own the raw stream when its constructor fails, so the raw
      // stream is closed here before the error is rethrown.
      content.close();
      throw e;
    }
    try {
      JarEntry entry;
      while ((entry = is.getNextJarEntry()) != null) {
        if (entry.getName().endsWith(".class")) {
          // Stops at the first class entry; the finally block still closes the stream on this
          // early return.
          return true;
        }
      }
    }
    finally {
      // Closing the JarInputStream also closes the underlying content stream.
      is.close();
    }

    // Reached for an empty jar or a jar holding only resources, such as one with just
    // META-INF/MANIFEST.MF.
    return false;
  }

}
