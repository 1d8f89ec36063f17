package com.telralix.nexus.staging.internal.task;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.nexus.scheduling.NexusTask;
import org.sonatype.scheduling.ProgressListener;
import org.sonatype.scheduling.ScheduledTask;
import org.sonatype.scheduling.TaskUtil;

/**
 * Support for tasks run by the Nexus scheduler.
 * <p>
 * {@link #call()} runs {@link #beforeRun()} then {@link #execute()}, with the task's progress listener as the
 * thread's current one.
 */
public abstract class NexusTaskSupport
    implements NexusTask<Object>
{
  protected final Logger logger = LoggerFactory.getLogger(getClass());

  private final Map<String, String> parameters = Maps.newHashMap();

  private final ProgressListener progressListener = new ProgressListener();

  private String name = getClass().getSimpleName();

  protected Logger getLogger() {
    return logger;
  }

  public String getName() {
    return name;
  }

  @Override
  public void setName(final String name) {
    this.name = name;
  }

  public void addParameter(final String key, final String value) {
    parameters.put(key, value);
  }

  public String getParameter(final String key) {
    return parameters.get(key);
  }

  public boolean getBooleanParameter(final String key) {
    return Boolean.parseBoolean(getParameter(key));
  }

  @Override
  public boolean allowConcurrentSubmission(final Map<String, List<ScheduledTask<?>>> activeTasks) {
    return true;
  }

  public boolean allowConcurrentExecution(final Map<String, List<ScheduledTask<?>>> activeTasks) {
    return true;
  }

  /**
   * Name of the action, for the log.
   */
  protected String getAction() {
    return getClass().getSimpleName();
  }

  /**
   * What the task does, for the log.
   */
  protected abstract String getMessage();

  protected void beforeRun() throws Exception {
    // nothing by default
  }

  protected abstract void execute() throws Exception;

  @Override
  public Object call() throws Exception {
    TaskUtil.setCurrentProgressListener(progressListener);
    try {
      beforeRun();
      logger.debug("{}: {}", getAction(), getMessage());
      execute();
      return null;
    }
    catch (Exception e) {
      logger.warn("Task {} failed", getName(), e);
      throw e;
    }
    finally {
      TaskUtil.setCurrentProgressListener(null);
    }
  }
}
