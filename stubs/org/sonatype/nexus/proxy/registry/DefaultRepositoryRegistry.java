// Stand-in for the Nexus host's repository registry (host API). The host keeps its repositories in its own
// configuration: here ${nexus-work}/conf/repositories.xml (id, name, hosted or group, repository and write policy,
// searchable, storage directory, group members in order), written by save() when the host configuration is saved
// and read back when the registry is built. Without that file it registers the host's default content: the hosted
// Maven 2 release repository "releases" (write once) and the group "public" holding it, both stored under
// ${nexus-work}/storage/<id>.
package org.sonatype.nexus.proxy.registry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import com.google.common.io.Files;
import com.thoughtworks.xstream.XStream;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.maven.MavenRepository;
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

  private final File configurationFile;

  @Inject
  public DefaultRepositoryRegistry(@Named("${nexus-work}/storage") final File storageDir,
                                   @Named("${nexus-work}/conf/repositories.xml") final File configurationFile)
      throws NoSuchRepositoryException
  {
    this.configurationFile = configurationFile;
    if (configurationFile.isFile()) {
      load();
      return;
    }
    final M2Repository releases = new M2Repository(RepositoryPolicy.RELEASE);
    releases.setWritePolicy(RepositoryWritePolicy.ALLOW_WRITE_ONCE);
    add(releases, "releases", "Releases", new File(storageDir, "releases"));
    add(new M2GroupRepository(this), "public", "Public Repositories", new File(storageDir, "public"))
        .addMemberRepositoryId("releases");
  }

  private <T extends AbstractRepository> T add(final T repository, final String id, final String name,
                                               final File storage)
  {
    repository.setId(id);
    repository.setName(name);
    repository.setLocalStorage(new LocalRepositoryStorage(storage));
    addRepository(repository);
    return repository;
  }

  /**
   * Writes every repository to the configuration file.
   */
  public synchronized void save() throws IOException {
    final List<StoredRepository> stored = new ArrayList<StoredRepository>();
    for (Repository repository : repositories.values()) {
      stored.add(new StoredRepository(repository));
    }
    Files.createParentDirs(configurationFile);
    Files.asCharSink(configurationFile, StandardCharsets.UTF_8).write(xstream().toXML(stored));
  }

  @SuppressWarnings("unchecked")
  private void load() throws NoSuchRepositoryException {
    final List<StoredRepository> stored = (List<StoredRepository>) xstream().fromXML(configurationFile);
    for (StoredRepository each : stored) {
      final AbstractRepository repository = add(each.members == null ? new M2Repository(each.repositoryPolicy)
          : new M2GroupRepository(this), each.id, each.name, new File(each.storage));
      repository.setWritePolicy(each.writePolicy);
      repository.setSearchable(each.searchable);
    }
    for (StoredRepository each : stored) {
      if (each.members != null) {
        getRepositoryWithFacet(each.id, GroupRepository.class).setMemberRepositoryIds(each.members);
      }
    }
  }

  private static XStream xstream() {
    final XStream xstream = new XStream();
    xstream.alias("repository", StoredRepository.class);
    xstream.allowTypes(new Class[]{StoredRepository.class});
    return xstream;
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

  /**
   * One repository as the configuration file holds it; members are null for a hosted repository.
   */
  private static final class StoredRepository
  {
    private final String id;

    private final String name;

    private final RepositoryPolicy repositoryPolicy;

    private final RepositoryWritePolicy writePolicy;

    private final boolean searchable;

    private final String storage;

    private final List<String> members;

    private StoredRepository(final Repository repository) {
      id = repository.getId();
      name = repository.getName();
      repositoryPolicy = repository instanceof MavenRepository
          ? ((MavenRepository) repository).getRepositoryPolicy() : null;
      writePolicy = repository.getWritePolicy();
      searchable = repository.isSearchable();
      storage = repository.getLocalStorage().getBaseDir().getAbsolutePath();
      members = repository instanceof GroupRepository
          ? ((GroupRepository) repository).getMemberRepositoryIds() : null;
    }
  }
}
