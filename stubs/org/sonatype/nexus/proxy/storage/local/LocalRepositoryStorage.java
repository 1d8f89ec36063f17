// Stand-in for the Nexus host's local repository storage (host API): a repository's files under its base directory.
package org.sonatype.nexus.proxy.storage.local;

import java.io.File;

import org.sonatype.nexus.proxy.LocalStorageException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.repository.Repository;

public class LocalRepositoryStorage
{
  private final File baseDir;

  public LocalRepositoryStorage(final File baseDir) {
    this.baseDir = baseDir;
    baseDir.mkdirs();
  }

  public File getBaseDir() {
    return baseDir;
  }

  public File getFile(final String path) throws LocalStorageException {
    for (String segment : path.split("/")) {
      if ("..".equals(segment)) {
        throw new LocalStorageException("Invalid path: " + path);
      }
    }
    return new File(baseDir, path);
  }

  public boolean containsItem(final Repository repository, final ResourceStoreRequest request)
      throws LocalStorageException
  {
    return getFile(request.getRequestPath()).exists();
  }
}
