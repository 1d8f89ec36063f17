// Stand-in for Sonatype Aether's InvalidVersionSpecificationException (external API).
package org.sonatype.aether.version;

public class InvalidVersionSpecificationException
    extends Exception
{
  public InvalidVersionSpecificationException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
