// Stand-in for Sonatype Goodies' event bus (host API): handlers are Guava @Subscribe methods.
package org.sonatype.sisu.goodies.eventbus;

public interface EventBus
{
  void register(Object handler);

  void unregister(Object handler);

  void post(Object event);
}
