// Stand-in for the Nexus host's repository base (host API): items are files under the repository's local storage,
// item attributes (with digest.sha1/digest.md5 set on every store) are kept in memory for the life of the process;
// a file stored before the start gets the digest.sha1/digest.md5 computed from it when it is first retrieved.
package org.sonatype.nexus.proxy.repository;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.sonatype.nexus.proxy.IllegalOperationException;
import org.sonatype.nexus.proxy.ItemNotFoundException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.DefaultStorageCollectionItem;
import org.sonatype.nexus.proxy.item.DefaultStorageFileItem;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.gav.M2ArtifactRecognizer;
import org.sonatype.nexus.proxy.maven.maven2.Maven2ContentClass;
import org.sonatype.nexus.proxy.registry.ContentClass;
import org.sonatype.nexus.proxy.storage.local.LocalRepositoryStorage;
import org.sonatype.nexus.util.DigesterUtils;

public abstract class AbstractRepository
    implements Repository
{
  private final Map<String, Map<String, String>> attributes = new ConcurrentHashMap<String, Map<String, String>>();

  private String id;

  private String name;

  private RepositoryWritePolicy writePolicy = RepositoryWritePolicy.ALLOW_WRITE;

  private boolean searchable = true;

  private LocalRepositoryStorage localStorage;

  @Override
  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(final String name) {
    this.name = name;
  }

  @Override
  public RepositoryWritePolicy getWritePolicy() {
    return writePolicy;
  }

  @Override
  public void setWritePolicy(final RepositoryWritePolicy writePolicy) {
    this.writePolicy = writePolicy;
  }

  /**
   * User management, exposure, indexing, browsing and local status play no part here: their setters keep nothing.
   */
  public void setUserManaged(final boolean userManaged) {
  }

  @Override
  public void setExposed(final boolean exposed) {
  }

  @Override
  public void setIndexable(final boolean indexable) {
  }

  @Override
  public boolean isSearchable() {
    return searchable;
  }

  @Override
  public void setSearchable(final boolean searchable) {
    this.searchable = searchable;
  }

  @Override
  public void setBrowseable(final boolean browseable) {
  }

  @Override
  public void setLocalStatus(final LocalStatus localStatus) {
  }

  @Override
  public LocalRepositoryStorage getLocalStorage() {
    return localStorage;
  }

  public void setLocalStorage(final LocalRepositoryStorage localStorage) {
    this.localStorage = localStorage;
  }

  @Override
  public <F> F adaptToFacet(final Class<F> facet) {
    return facet.isInstance(this) ? facet.cast(this) : null;
  }

  @Override
  public RepositoryKind getRepositoryKind() {
    return new RepositoryKind(this);
  }

  @Override
  public boolean isCompatible(final Repository repository) {
    return getRepositoryContentClass().isCompatible(repository.getRepositoryContentClass());
  }

  @Override
  public ContentClass getRepositoryContentClass() {
    return new Maven2ContentClass();
  }

  @Override
  public StorageItem retrieveItem(final ResourceStoreRequest request) throws ItemNotFoundException, IOException {
    final String path = path(request);
    final File file = localStorage.getFile(path);
    if (file.isDirectory()) {
      return new DefaultStorageCollectionItem(this, path);
    }
    if (file.isFile()) {
      Map<String, String> itemAttributes = attributes.get(path);
      if (itemAttributes == null) {
        itemAttributes = digests(file);
        attributes.putIfAbsent(path, itemAttributes);
      }
      return new DefaultStorageFileItem(this, path, file, new HashMap<String, String>(itemAttributes));
    }
    throw new ItemNotFoundException("Item not found: " + id + ":" + path);
  }

  @Override
  public Collection<StorageItem> list(final ResourceStoreRequest request) throws ItemNotFoundException, IOException {
    final String path = path(request);
    final String[] names = localStorage.getFile(path).list();
    if (names == null) {
      throw new ItemNotFoundException("Collection not found: " + id + ":" + path);
    }
    Arrays.sort(names);
    final List<StorageItem> result = new ArrayList<StorageItem>();
    for (String name : names) {
      result.add(retrieveItem(new ResourceStoreRequest(path.endsWith("/") ? path + name : path + "/" + name)));
    }
    return result;
  }

  @Override
  public void storeItem(final ResourceStoreRequest request, final InputStream is,
                        final Map<String, String> userAttributes)
      throws IllegalOperationException, IOException
  {
    storeFile(request, is, userAttributes);
  }

  /**
   * Stores the content and returns the attributes the item was stored with.
   */
  protected Map<String, String> storeFile(final ResourceStoreRequest request, final InputStream is,
                                          final Map<String, String> userAttributes)
      throws IllegalOperationException, IOException
  {
    final String path = path(request);
    final File file = localStorage.getFile(path);
    ensureWritable(path, file);
    Files.createParentDirs(file);
    Files.asByteSink(file).writeFrom(is);
    final Map<String, String> itemAttributes = new HashMap<String, String>();
    if (userAttributes != null) {
      itemAttributes.putAll(userAttributes);
    }
    itemAttributes.putAll(digests(file));
    attributes.put(path, itemAttributes);
    return itemAttributes;
  }

  private static Map<String, String> digests(final File file) throws IOException {
    final Map<String, String> digests = new HashMap<String, String>();
    digests.put("digest.sha1", DigesterUtils.getSha1Digest(new FileInputStream(file)));
    digests.put("digest.md5", DigesterUtils.getMd5Digest(new FileInputStream(file)));
    return digests;
  }

  @Override
  public void storeItem(final boolean fromTask, final StorageItem item) throws IllegalOperationException, IOException {
    final InputStream is = ((StorageFileItem) item).getInputStream();
    try {
      storeItem(new ResourceStoreRequest(item.getPath()), is, item.getRepositoryItemAttributes());
    }
    finally {
      is.close();
    }
  }

  @Override
  public void deleteItem(final ResourceStoreRequest request)
      throws ItemNotFoundException, IllegalOperationException, IOException
  {
    final String path = path(request);
    final File file = localStorage.getFile(path);
    ensureNotReadOnly();
    if (!file.exists()) {
      throw new ItemNotFoundException("Item not found: " + id + ":" + path);
    }
    FileUtils.forceDelete(file);
    for (Iterator<String> i = attributes.keySet().iterator(); i.hasNext(); ) {
      final String each = i.next();
      if (each.equals(path) || each.startsWith(path + "/")) {
        i.remove();
      }
    }
  }

  /**
   * Read-only repositories take nothing; write-once ones take no update of an artifact (metadata and checksums
   * excepted).
   */
  private void ensureWritable(final String path, final File file) throws IllegalOperationException {
    ensureNotReadOnly();
    if (writePolicy == RepositoryWritePolicy.ALLOW_WRITE_ONCE && file.exists()
        && !M2ArtifactRecognizer.isMetadata(path) && !M2ArtifactRecognizer.isChecksum(path))
    {
      throw new IllegalOperationException("Repository " + id + " does not allow updating artifact " + path);
    }
  }

  private void ensureNotReadOnly() throws IllegalOperationException {
    if (writePolicy == RepositoryWritePolicy.READ_ONLY) {
      throw new IllegalOperationException("Repository " + id + " is read only");
    }
  }

  private static String path(final ResourceStoreRequest request) {
    String path = request.getRequestPath();
    if (!path.startsWith("/")) {
      path = "/" + path;
    }
    return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{id=" + id + "}";
  }
}
