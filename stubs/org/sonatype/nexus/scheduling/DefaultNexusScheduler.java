// Stand-in for the Nexus host's task scheduler (host API): tasks are created by the injector and run one at a time
// on a background thread; a task refusing concurrent submission is rejected while one of its type is active.
package org.sonatype.nexus.scheduling;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.scheduling.ScheduledTask;

@Named
@Singleton
public class DefaultNexusScheduler
    implements NexusScheduler
{
  private final Injector injector;

  private final ExecutorService executor =
      Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("nexus-task-%d").setDaemon(true)
          .build());

  private final Map<String, List<ScheduledTask<?>>> activeTasks = new HashMap<String, List<ScheduledTask<?>>>();

  @Inject
  public DefaultNexusScheduler(final Injector injector) {
    this.injector = injector;
  }

  @Override
  public <T> T createTaskInstance(final Class<T> taskType) {
    return injector.getInstance(taskType);
  }

  @Override
  public <T> ScheduledTask<T> submit(final String name, final NexusTask<T> task) {
    final String type = task.getClass().getName();
    final Task<T> scheduled = new Task<T>(type, task);
    synchronized (activeTasks) {
      if (!task.allowConcurrentSubmission(activeTasks)) {
        throw new RejectedExecutionException("A task of type " + type + " is already active");
      }
      if (!activeTasks.containsKey(type)) {
        activeTasks.put(type, new ArrayList<ScheduledTask<?>>());
      }
      activeTasks.get(type).add(scheduled);
    }
    task.setName(name);
    executor.execute(scheduled);
    return scheduled;
  }

  private class Task<T>
      extends FutureTask<T>
      implements ScheduledTask<T>
  {
    private final String type;

    private Task(final String type, final NexusTask<T> task) {
      super(task);
      this.type = type;
    }

    @Override
    protected void done() {
      synchronized (activeTasks) {
        activeTasks.get(type).remove(this);
        if (activeTasks.get(type).isEmpty()) {
          activeTasks.remove(type);
        }
      }
    }
  }
}
