// Stand-in for the Nexus host's scheduled task descriptor (host API): how a task type is offered to users.
package org.sonatype.nexus.tasks.descriptors;

import java.util.List;

import org.sonatype.nexus.formfields.FormField;

public abstract class AbstractScheduledTaskDescriptor
{
  public abstract String getId();

  public abstract String getName();

  public abstract List<FormField> formFields();
}
