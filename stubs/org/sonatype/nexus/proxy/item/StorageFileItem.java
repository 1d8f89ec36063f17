// Stand-in for the Nexus host's file item (host API): an item with content.
package org.sonatype.nexus.proxy.item;

import java.io.IOException;
import java.io.InputStream;

public interface StorageFileItem
    extends StorageItem
{
  InputStream getInputStream() throws IOException;

  boolean isContentGenerated();
}
