// Stand-in for the Nexus host's form field base (host API).
package org.sonatype.nexus.formfields;

public abstract class AbstractFormField
    implements FormField
{
  private final String id;

  private final String label;

  private final String helpText;

  private final boolean required;

  protected AbstractFormField(final String id, final String label, final String helpText, final boolean required) {
    this.id = id;
    this.label = label;
    this.helpText = helpText;
    this.required = required;
  }

  @Override
  public String getId() {
    return id;
  }
}
