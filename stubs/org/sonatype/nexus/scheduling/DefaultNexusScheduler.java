// Stand-in for the Nexus host's task scheduler (host API): tasks are created by the injector and run one at a time
// on a background thread.
package org.sonatype.nexus.scheduling;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.Injector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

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
    final Task<T> scheduled = new Task<T>(task);
    task.setName(name);
    executor.execute(scheduled);
    return scheduled;
  }

  private class Task<T>
      extends FutureTask<T>
      implements ScheduledTask<T>
  {
    private Task(final NexusTask<T> task) {
      super(task);
    }
  }
}
