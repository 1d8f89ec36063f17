// Stand-in for the Nexus host's file item (host API): content read from a file of the repository's storage.
package org.sonatype.nexus.proxy.item;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.sonatype.nexus.proxy.repository.Repository;

public class DefaultStorageFileItem
    extends AbstractStorageItem
    implements StorageFileItem
{
  private final File file;

  public DefaultStorageFileItem(final Repository repository, final String path, final File file,
                                final Map<String, String> attributes)
  {
    super(repository, path, attributes);
    this.file = file;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return new FileInputStream(file);
  }

  @Override
  public boolean isContentGenerated() {
    return false;
  }
}
