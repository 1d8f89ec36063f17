// Stand-in for the Nexus host's LocalStorageException (host API): a failure of a repository's local storage.
package org.sonatype.nexus.proxy;

import java.io.IOException;

public class LocalStorageException
    extends IOException
{
  public LocalStorageException(final String message) {
    super(message);
  }
}
