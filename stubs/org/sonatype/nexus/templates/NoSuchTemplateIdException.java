// Stand-in for the Nexus host's NoSuchTemplateIdException (host API): no template with the requested ID.
package org.sonatype.nexus.templates;

public class NoSuchTemplateIdException
    extends Exception
{
  public NoSuchTemplateIdException(final String message) {
    super(message);
  }
}
