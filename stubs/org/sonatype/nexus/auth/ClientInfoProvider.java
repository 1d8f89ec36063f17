// Stand-in for the Nexus host's client info provider (host API).
package org.sonatype.nexus.auth;

public interface ClientInfoProvider
{
  /**
   * The client of the current thread's request, {@code null} if none is known.
   */
  ClientInfo getCurrentThreadClientInfo();
}
