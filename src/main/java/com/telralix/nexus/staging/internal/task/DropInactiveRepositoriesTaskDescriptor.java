/*
 * Describes the inactive-repository drop task to the scheduler: its id, display name, and the form
 * fields a user fills in. The field keys are public constants that DropInactiveRepositoriesTask
 * reads back as parameters, so a key changed here must also change there.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.formfields.CheckboxFormField;
import org.sonatype.nexus.formfields.FormField;
import org.sonatype.nexus.formfields.StringTextFormField;
import org.sonatype.nexus.tasks.descriptors.AbstractScheduledTaskDescriptor;

/**
 * {@link DropInactiveRepositoriesTask} scheduled task descriptor.
 */
@Named
@Singleton
public class DropInactiveRepositoriesTaskDescriptor
    extends AbstractScheduledTaskDescriptor
{
  public static final String ID = "DropInactiveRepositoriesTask";

  /**
   * Read by the task as a whole number of days through Integer.parseInt.
   */
  public static final String INACTIVITY_DURATION = "inactivityDuration";

  public static final String INCLUDE_OPEN = "includeOpen";

  public static final String INCLUDE_CLOSED = "includeClosed";

  public static final String INCLUDE_RELEASED = "includeReleased";

  /**
   * Built once and shared as an immutable list; only the released checkbox is given an initial
   * value of true, so a new task scans released repositories by default.
   */
  private final List<FormField> formFields = ImmutableList.of(
      new StringTextFormField(
          INACTIVITY_DURATION,
          "Inactivity duration (days)",
          "Length of time (in days) a staging repository must have been inactive to be considered for drop.",
          true
      ),
      new CheckboxFormField(
          INCLUDE_OPEN,
          "Scan <b>open</b> repositories",
          "Consider 'open' staging repositories when scanning for repositories to drop.",
          false
      ),
      new CheckboxFormField(
          INCLUDE_CLOSED,
          "Scan <b>closed</b> repositories",
          "Consider 'closed' staging repositories when scanning for repositories to drop.",
          false
      ),
      new CheckboxFormField(
          INCLUDE_RELEASED,
          "Scan <b>released</b> repositories",
          "Consider 'released' staging repositories when scanning for repositories to drop.",
          false
      )
          .withInitialValue(true)
  );

  public String getId() {
    return ID;
  }

  public String getName() {
    return "Drop Inactive Staging Repositories";
  }

  public List<FormField> formFields() {
    return formFields;
  }
}
