// Stand-in for the Nexus host's text form field (host API).
package org.sonatype.nexus.formfields;

public class StringTextFormField
    extends AbstractFormField
{
  /**
   * Label, help text and required flag are dropped here; the host's field keeps them.
   */
  public StringTextFormField(final String id, final String label, final String helpText, final boolean required) {
    super(id);
  }
}
