// Stand-in for the Nexus host's NoSuchRepositoryAccessException (host API): the repository exists but may not be seen.
package org.sonatype.nexus.rest;

import org.sonatype.nexus.proxy.NoSuchRepositoryException;

public class NoSuchRepositoryAccessException
    extends NoSuchRepositoryException
{
  private static final long serialVersionUID = 1L;

  public NoSuchRepositoryAccessException(final String repositoryId) {
    super(repositoryId);
  }
}
