// Stand-in for the Nexus host's configuration id generator (host API): hexadecimal ids from an increasing clock.
package org.sonatype.nexus.configuration;

import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Named;
import javax.inject.Singleton;

@Named
@Singleton
public class DefaultConfigurationIdGenerator
    implements ConfigurationIdGenerator
{
  private final AtomicLong last = new AtomicLong();

  @Override
  public String generateId() {
    while (true) {
      final long previous = last.get();
      final long next = Math.max(previous + 1, System.currentTimeMillis());
      if (last.compareAndSet(previous, next)) {
        return Long.toHexString(next);
      }
    }
  }
}
