// Stand-in for the Nexus host's IllegalOperationException (host API): the operation is not allowed, e.g. by the repository's write policy.
package org.sonatype.nexus.proxy;

public class IllegalOperationException
    extends Exception
{
  public IllegalOperationException(final String message) {
    super(message);
  }
}
