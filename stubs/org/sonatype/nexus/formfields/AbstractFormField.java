// Stand-in for the Nexus host's form field base (host API).
package org.sonatype.nexus.formfields;

public abstract class AbstractFormField
    implements FormField
{
  private final String id;

  protected AbstractFormField(final String id) {
    this.id = id;
  }

  @Override
  public String getId() {
    return id;
  }
}
