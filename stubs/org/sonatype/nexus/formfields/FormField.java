// Stand-in for the Nexus host's form field (host API): a field of a task's settings form.
package org.sonatype.nexus.formfields;

public interface FormField
{
  String getId();
}
