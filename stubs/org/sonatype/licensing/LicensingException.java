// Stand-in for the Sonatype licensing exception (host API): the licence does not allow the request.
package org.sonatype.licensing;

public class LicensingException
    extends Exception
{
  public LicensingException(final String message) {
    super(message);
  }
}
