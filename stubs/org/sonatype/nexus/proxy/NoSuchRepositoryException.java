// Stand-in for the Nexus host's NoSuchRepositoryException (host API): no repository with the requested ID.
package org.sonatype.nexus.proxy;

public class NoSuchRepositoryException
    extends NoSuchResourceStoreException
{
  public NoSuchRepositoryException(final String repositoryId) {
    super("Repository with ID='" + repositoryId + "' not found");
  }
}
