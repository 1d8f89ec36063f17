// Stand-in for the Nexus host's NoSuchResourceStoreException (host API): no resource store with the requested ID.
package org.sonatype.nexus.proxy;

public class NoSuchResourceStoreException
    extends Exception
{
  public NoSuchResourceStoreException(final String message) {
    super(message);
  }
}
