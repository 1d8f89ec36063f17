/*
 * Runs a StagingTaskSupport callable as a background task; setCallable must supply it before the
 * run. The action and message come from the callable's class name and description. Staging rule
 * failures are logged, not propagated.
 */
package com.telralix.nexus.staging.internal.task;

import com.telralix.nexus.staging.StagingRulesFailedException;

import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.sonatype.scheduling.ScheduledTask;

import static com.google.common.base.Preconditions.checkState;

/**
 * Staging background task.
 * <p>
 * Executes staging task callable logic over in nexus-tasks component.
 */
@Named
public class StagingBackgroundTask
    extends NexusTaskSupport
{
  private StagingTaskSupport callable;

  public void setCallable(final StagingTaskSupport callable) {
    this.callable = callable;
  }

  /**
   * Both concurrency checks always return true, so any number of these tasks may be queued and run
   * at once.
   */
  public boolean allowConcurrentSubmission(final Map<String, List<ScheduledTask<?>>> activeTasks) {
    return true;
  }

  public boolean allowConcurrentExecution(final Map<String, List<ScheduledTask<?>>> activeTasks) {
    return true;
  }

  @Override
  protected String getAction() {
    return callable.getClass().getSimpleName();
  }

  @Override
  protected String getMessage() {
    return callable.getTaskDescription();
  }

  protected void beforeRun() throws Exception {
    checkState(callable != null, "Missing: callable");
  }

  @Override
  protected void execute() throws Exception {
    // Only StagingRulesFailedException is caught; any other exception from the callable propagates
    // out of execute.
    try {
      callable.call();
    }
    catch (StagingRulesFailedException e) {
      // Rule failures are only logged
      if (getLogger().isTraceEnabled()) {
        getLogger().trace(e.toString());
      }
      else {
        // With trace off, the failure is logged at debug with its stack trace; with trace on, only
        // its text is logged, at trace.
        getLogger().debug(e.toString(), e);
      }
    }
  }
}
