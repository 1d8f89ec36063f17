// Stand-in for the Nexus host's application facade (host API): the host's repository templates
// "default_hosted_release" (hosted Maven 2 release repository) and "default_group" (group repository); deleting a
// repository saves the host configuration.
package org.sonatype.nexus;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.sonatype.nexus.configuration.application.NexusConfiguration;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.maven.RepositoryPolicy;
import org.sonatype.nexus.proxy.maven.maven2.M2GroupRepository;
import org.sonatype.nexus.proxy.maven.maven2.M2Repository;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.templates.NoSuchTemplateIdException;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;

@Named
@Singleton
public class DefaultNexus
    implements Nexus
{
  private final RepositoryRegistry repositoryRegistry;

  private final File storageDir;

  private final NexusConfiguration nexusConfiguration;

  @Inject
  public DefaultNexus(final RepositoryRegistry repositoryRegistry,
                      @Named("${nexus-work}/storage") final File storageDir,
                      final NexusConfiguration nexusConfiguration)
  {
    this.repositoryRegistry = repositoryRegistry;
    this.storageDir = storageDir;
    this.nexusConfiguration = nexusConfiguration;
  }

  @Override
  public RepositoryTemplate getRepositoryTemplateById(final String id) throws NoSuchTemplateIdException {
    if ("default_hosted_release".equals(id)) {
      return new RepositoryTemplate(id, new M2Repository(RepositoryPolicy.RELEASE), repositoryRegistry, storageDir);
    }
    if ("default_group".equals(id)) {
      return new RepositoryTemplate(id, new M2GroupRepository(repositoryRegistry), repositoryRegistry, storageDir);
    }
    throw new NoSuchTemplateIdException("Repository template not found: " + id);
  }

  @Override
  public void deleteRepository(final String id, final boolean force) throws NoSuchRepositoryException, IOException {
    final Repository repository = repositoryRegistry.getRepository(id);
    for (GroupRepository group : repositoryRegistry.getGroupsOfRepository(repository)) {
      group.removeMemberRepositoryId(id);
    }
    repositoryRegistry.removeRepository(id);
    nexusConfiguration.saveConfiguration();
    FileUtils.deleteDirectory(repository.getLocalStorage().getBaseDir());
  }
}
