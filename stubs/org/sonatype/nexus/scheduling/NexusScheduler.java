// Stand-in for the Nexus host's task scheduler (host API).
package org.sonatype.nexus.scheduling;

import org.sonatype.scheduling.ScheduledTask;

public interface NexusScheduler
{
  /**
   * A new task instance, its dependencies injected.
   */
  <T> T createTaskInstance(Class<T> taskType);

  /**
   * Names the task and runs it in the background.
   */
  <T> ScheduledTask<T> submit(String name, NexusTask<T> task);
}
