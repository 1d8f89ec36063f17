// Stand-in for the Nexus host's checkbox form field (host API).
package org.sonatype.nexus.formfields;

public class CheckboxFormField
    extends AbstractFormField
{
  public CheckboxFormField(final String id, final String label, final String helpText, final boolean required) {
    super(id);
  }

  public CheckboxFormField withInitialValue(final boolean initialValue) {
    return this;
  }
}
