// Stand-in for the Nexus host's task utilities (host API): the progress listener of the task running in the
// current thread; a thread running no task gets a listener that is not canceled.
package org.sonatype.scheduling;

public class TaskUtil
{
  private static final ThreadLocal<ProgressListener> CURRENT = new ThreadLocal<ProgressListener>();

  public static ProgressListener getCurrentProgressListener() {
    final ProgressListener listener = CURRENT.get();
    return listener != null ? listener : new ProgressListener();
  }

  /**
   * Sets (or with {@code null} clears) the current thread's listener.
   */
  public static void setCurrentProgressListener(final ProgressListener listener) {
    if (listener == null) {
      CURRENT.remove();
    }
    else {
      CURRENT.set(listener);
    }
  }
}
