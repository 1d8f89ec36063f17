// Stand-in for the Nexus host's repository template (host API): a repository configured before it exists; create()
// gives it its storage (${nexus-work}/storage/<id>, or the configured local storage URL) and registers it.
package org.sonatype.nexus.templates.repository;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.sonatype.configuration.ConfigurationException;
import org.sonatype.nexus.configuration.model.CLocalStorage;
import org.sonatype.nexus.configuration.model.CRepositoryCoreConfiguration;
import org.sonatype.nexus.proxy.maven.maven2.Maven2ContentClass;
import org.sonatype.nexus.proxy.registry.ContentClass;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.AbstractRepository;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.storage.local.LocalRepositoryStorage;

public class RepositoryTemplate
{
  private final String id;

  private final AbstractRepository repository;

  private final RepositoryRegistry repositoryRegistry;

  private final File storageDir;

  private final CRepositoryCoreConfiguration coreConfiguration = new CRepositoryCoreConfiguration();

  public RepositoryTemplate(final String id, final AbstractRepository repository,
                            final RepositoryRegistry repositoryRegistry, final File storageDir)
  {
    this.id = id;
    this.repository = repository;
    this.repositoryRegistry = repositoryRegistry;
    this.storageDir = storageDir;
  }

  public String getId() {
    return id;
  }

  public String getRepositoryProviderRole() {
    return (repository instanceof GroupRepository ? GroupRepository.class : Repository.class).getName();
  }

  public String getRepositoryProviderHint() {
    return Maven2ContentClass.ID;
  }

  public ContentClass getContentClass() {
    return repository.getRepositoryContentClass();
  }

  public AbstractRepository getConfigurableRepository() {
    return repository;
  }

  public CRepositoryCoreConfiguration getCoreConfiguration() {
    return coreConfiguration;
  }

  public Repository create() throws ConfigurationException {
    if (repository.getId() == null || repositoryRegistry.repositoryIdExists(repository.getId())) {
      throw new ConfigurationException("Repository ID missing or taken: " + repository.getId());
    }
    // Only the local storage URL of the core configuration is read here; the host builds the whole
    // repository from that configuration.
    final CLocalStorage localStorage = coreConfiguration.getConfiguration(false).getLocalStorage();
    try {
      repository.setLocalStorage(new LocalRepositoryStorage(localStorage == null
          ? new File(storageDir, repository.getId()) : FileUtils.toFile(new URL(localStorage.getUrl()))));
    }
    catch (MalformedURLException e) {
      throw new ConfigurationException("Invalid local storage URL: " + localStorage.getUrl(), e);
    }
    repositoryRegistry.addRepository(repository);
    return repository;
  }
}
