// Stand-in for the Nexus host's repository registry (host API).
package org.sonatype.nexus.proxy.registry;

import java.util.List;

import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;

public interface RepositoryRegistry
{
  void addRepository(Repository repository);

  void removeRepository(String repositoryId) throws NoSuchRepositoryException;

  List<Repository> getRepositories();

  Repository getRepository(String repositoryId) throws NoSuchRepositoryException;

  /**
   * The repository as the given facet; NoSuchRepositoryException also when the repository does not have it.
   */
  <T> T getRepositoryWithFacet(String repositoryId, Class<T> facet) throws NoSuchRepositoryException;

  boolean repositoryIdExists(String repositoryId);

  List<GroupRepository> getGroupsOfRepository(Repository repository);
}
