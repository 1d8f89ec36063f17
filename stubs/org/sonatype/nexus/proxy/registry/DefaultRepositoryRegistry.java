// Stand-in for the Nexus host's repository registry (host API). When first built it registers the host's default
// content: the hosted Maven 2 release repository "releases" (write once) and the group "public" holding it, both
// stored under ${nexus-work}/storage/<id>.
package org.sonatype.nexus.proxy.registry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.maven.RepositoryPolicy;
import org.sonatype.nexus.proxy.maven.maven2.M2GroupRepository;
import org.sonatype.nexus.proxy.maven.maven2.M2Repository;
import org.sonatype.nexus.proxy.repository.AbstractRepository;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.repository.RepositoryWritePolicy;
import org.sonatype.nexus.proxy.storage.local.LocalRepositoryStorage;

@Named
@Singleton
public class DefaultRepositoryRegistry
    implements RepositoryRegistry
{
  private final Map<String, Repository> repositories = new ConcurrentHashMap<String, Repository>();

  @Inject
  public DefaultRepositoryRegistry(@Named("${nexus-work}/storage") final File storageDir)
      throws NoSuchRepositoryException
  {
    final M2Repository releases = new M2Repository(RepositoryPolicy.RELEASE);
    releases.setWritePolicy(RepositoryWritePolicy.ALLOW_WRITE_ONCE);
    addDefault(releases, "releases", "Releases", storageDir);
    addDefault(new M2GroupRepository(this), "public", "Public Repositories", storageDir)
        .addMemberRepositoryId("releases");
  }

  private <T extends AbstractRepository> T addDefault(final T repository, final String id, final String name,
                                                      final File storageDir)
  {
    repository.setId(id);
    repository.setName(name);
    repository.setLocalStorage(new LocalRepositoryStorage(new File(storageDir, id)));
    addRepository(repository);
    return repository;
  }

  @Override
  public void addRepository(final Repository repository) {
    repositories.put(repository.getId(), repository);
  }

  @Override
  public void removeRepository(final String repositoryId) throws NoSuchRepositoryException {
    if (repositories.remove(repositoryId) == null) {
      throw new NoSuchRepositoryException(repositoryId);
    }
  }

  @Override
  public List<Repository> getRepositories() {
    return new ArrayList<Repository>(repositories.values());
  }

  @Override
  public Repository getRepository(final String repositoryId) throws NoSuchRepositoryException {
    final Repository repository = repositoryId == null ? null : repositories.get(repositoryId);
    if (repository == null) {
      throw new NoSuchRepositoryException(repositoryId);
    }
    return repository;
  }

  @Override
  public <T> T getRepositoryWithFacet(final String repositoryId, final Class<T> facet)
      throws NoSuchRepositoryException
  {
    final T result = getRepository(repositoryId).adaptToFacet(facet);
    if (result == null) {
      throw new NoSuchRepositoryException(repositoryId);
    }
    return result;
  }

  @Override
  public boolean repositoryIdExists(final String repositoryId) {
    return repositories.containsKey(repositoryId);
  }

  @Override
  public List<GroupRepository> getGroupsOfRepository(final Repository repository) {
    final List<GroupRepository> result = new ArrayList<GroupRepository>();
    for (Repository each : repositories.values()) {
      if (each instanceof GroupRepository
          && ((GroupRepository) each).getMemberRepositoryIds().contains(repository.getId()))
      {
        result.add((GroupRepository) each);
      }
    }
    return result;
  }
}
