// Stand-in for Sonatype Goodies' event bus (host API), handed on to Guava's EventBus (events delivered synchronously).
package org.sonatype.sisu.goodies.eventbus;

import javax.inject.Named;
import javax.inject.Singleton;

@Named
@Singleton
public class DefaultEventBus
    implements EventBus
{
  private final com.google.common.eventbus.EventBus delegate = new com.google.common.eventbus.EventBus("nexus");

  @Override
  public void register(final Object handler) {
    delegate.register(handler);
  }

  @Override
  public void unregister(final Object handler) {
    delegate.unregister(handler);
  }

  @Override
  public void post(final Object event) {
    delegate.post(event);
  }
}
