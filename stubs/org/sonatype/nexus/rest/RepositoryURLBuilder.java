// Stand-in for the Nexus host's RepositoryURLBuilder (host API): the content URL of a repository.
package org.sonatype.nexus.rest;

import org.sonatype.nexus.proxy.repository.Repository;

public interface RepositoryURLBuilder
{
  /**
   * The repository's content URL, or null when no base URL is known.
   */
  String getRepositoryContentUrl(Repository repository);
}
