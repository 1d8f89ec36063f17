// Stand-in for the Nexus host's repository string utilities (host API).
package org.sonatype.nexus.proxy.utils;

import org.sonatype.nexus.proxy.repository.Repository;

public class RepositoryStringUtils
{
  public static String getHumanizedNameString(final Repository repository) {
    return String.format("\"%s\" [id=%s]", repository.getName(), repository.getId());
  }
}
