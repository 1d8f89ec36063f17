// Stand-in for the Nexus host's AccessDeniedException (host API): the caller may not access the item.
package org.sonatype.nexus.proxy;

public class AccessDeniedException
    extends Exception
{
  public AccessDeniedException(final String message) {
    super(message);
  }
}
