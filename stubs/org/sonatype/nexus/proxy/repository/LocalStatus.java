// Stand-in for the Nexus host's repository local status (host API).
package org.sonatype.nexus.proxy.repository;

public enum LocalStatus
{
  IN_SERVICE, OUT_OF_SERVICE
}
