package com.telralix.nexus.staging.internal.task;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A support for common processing. For example, reduce code repetition by doing {@link #onFailure(Throwable)} hook in
 * case of any exception.
 */
public abstract class TaskSupport<T>
    implements Callable<T>
{
  protected final Logger log;

  protected TaskSupport() {
    this.log = createLogger();
  }

  protected Logger createLogger() {
    return LoggerFactory.getLogger(getClass());
  }

  @Override
  public T call() throws Exception {
    try {
      return doCall();
    }
    catch (Exception e) {
      onFailure(e);
      throw e;
    }
  }

  protected abstract T doCall() throws Exception;

  protected void onFailure(final Throwable cause) {
    log.error("Failed", cause);
  }
}
