// Stand-in for the Nexus host's scheduled task handle (host API): the future result of a submitted task.
package org.sonatype.scheduling;

import java.util.concurrent.Future;

public interface ScheduledTask<T>
    extends Future<T>
{
}
