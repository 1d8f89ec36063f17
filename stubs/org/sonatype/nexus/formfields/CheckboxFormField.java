// Stand-in for the Nexus host's checkbox form field (host API).
package org.sonatype.nexus.formfields;

public class CheckboxFormField
    extends AbstractFormField
{
  private boolean initialValue;

  public CheckboxFormField(final String id, final String label, final String helpText, final boolean required) {
    super(id, label, helpText, required);
  }

  public CheckboxFormField withInitialValue(final boolean initialValue) {
    this.initialValue = initialValue;
    return this;
  }
}
