// Stand-in for the Nexus host's task progress listener (host API): carries the task's cancel flag.
package org.sonatype.scheduling;

public class ProgressListener
{
  private volatile boolean canceled;

  public boolean isCanceled() {
    return canceled;
  }

  public void cancel() {
    canceled = true;
  }
}
