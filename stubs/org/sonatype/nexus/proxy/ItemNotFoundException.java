// Stand-in for the Nexus host's ItemNotFoundException (host API): no item at the requested path.
package org.sonatype.nexus.proxy;

public class ItemNotFoundException
    extends Exception
{
  public ItemNotFoundException(final String message) {
    super(message);
  }
}
