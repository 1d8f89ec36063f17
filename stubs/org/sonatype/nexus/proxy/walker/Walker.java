// Stand-in for the Nexus host's repository walker (host API).
package org.sonatype.nexus.proxy.walker;

public interface Walker
{
  void walk(WalkerContext context);
}
