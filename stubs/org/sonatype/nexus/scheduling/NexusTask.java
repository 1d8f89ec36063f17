// Stand-in for the Nexus host's task contract (host API): what NexusScheduler creates and runs.
package org.sonatype.nexus.scheduling;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.sonatype.scheduling.ScheduledTask;

public interface NexusTask<T>
    extends Callable<T>
{
  void setName(String name);

  /**
   * Whether the task may be submitted while the given tasks (by task type) are active.
   */
  boolean allowConcurrentSubmission(Map<String, List<ScheduledTask<?>>> activeTasks);
}
