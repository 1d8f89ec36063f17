/*
 * Creates, closes and drops the Nexus repositories behind staging, building each one from the
 * repository template named by a staging profile. Open and group repositories are made by fetching
 * the profile's template, overwriting its id, name and visibility flags, calling create, then
 * saving the Nexus configuration. setRepositoryStaged later makes an open repository read-only and
 * visible and adds it to the profile's target groups. An optional base directory, read once at
 * construction, moves each open repository's local storage into a subdirectory named after its id.
 * Nexus failures come back as StagingConfigurationException, while the catch-all handlers let
 * IOException through unchanged.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.io.Files;
import com.telralix.nexus.staging.StagingConfigurationException;
import com.telralix.nexus.staging.StagingRepositoryManager;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.configuration.ConfigurationException;
import org.sonatype.nexus.Nexus;
import org.sonatype.nexus.configuration.application.NexusConfiguration;
import org.sonatype.nexus.configuration.model.CLocalStorage;
import org.sonatype.nexus.logging.AbstractLoggingComponent;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.repository.RepositoryWritePolicy;
import org.sonatype.nexus.templates.NoSuchTemplateIdException;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;
import org.sonatype.nexus.util.SystemPropertiesHelper;

/**
 * Default {@link StagingRepositoryManager} implementation.
 */
@Named
@Singleton
public class DefaultStagingRepositoryManager
    extends AbstractLoggingComponent
    implements StagingRepositoryManager
{
  private final Nexus nexus;

  private final NexusConfiguration nexusConfiguration;

  private final RepositoryRegistry repositoryRegistry;

  /**
   * Null unless the nexus.staging.storage.basedir system property is set; when it is set,
   * maybeConfigureLocalStorage places every open repository's storage under this directory.
   */
  private final File storageBaseDir;

  @Inject
  public DefaultStagingRepositoryManager(final Nexus nexus, final NexusConfiguration nexusConfiguration,
                                         final RepositoryRegistry repositoryRegistry)
      throws IOException
  {
    this.nexus = Preconditions.checkNotNull(nexus);
    this.nexusConfiguration = Preconditions.checkNotNull(nexusConfiguration);
    this.repositoryRegistry = Preconditions.checkNotNull(repositoryRegistry);

    // The property is read only here, so on this singleton a later change to it has no effect.
    this.storageBaseDir = detectStorageBaseDir();
  }

  /**
   * Whitespace around the property value is trimmed, and the method returns null when the property
   * is absent.
   */
  private File detectStorageBaseDir() throws IOException {
    final String dirName =
        SystemPropertiesHelper.getString("nexus.staging.storage.basedir", null);
    File baseDir = null;
    if (dirName != null) {
      baseDir = new File(dirName.trim());
      // Asking for the parent directories of a child file creates baseDir itself, and any missing
      // ancestors, without creating the child file; an IOException here makes construction fail.
      Files.createParentDirs(new File(baseDir, "dummy"));
      getLogger().info("Using alternative base directory for staging repository storage: {}", baseDir);
    }
    return baseDir;
  }

  @Override
  public RepositoryTemplate getRepositoryTemplateForProfile(final CProfile profile)
      throws StagingConfigurationException, IOException
  {
    RepositoryTemplate template;
    try {
      template = nexus.getRepositoryTemplateById(profile.getRepositoryTemplateId());
    }
    catch (NoSuchTemplateIdException e) {
      throw new StagingConfigurationException("Failed to create the repository template with ID='" +
          profile.getRepositoryTemplateId() + "'", e);
    }
    // This covers a lookup that returns null instead of throwing, so callers never get a null
    // template back.
    if (template == null) {
      throw new StagingConfigurationException("The repository template with ID='" +
          profile.getRepositoryTemplateId() + "' defined in profile ID='" + profile.getId() +
          "' does not exist");
    }
    return template;
  }

  @Override
  public Repository createCurrentRepositoryForProfile(final CProfile profile, final CStageRepository repository)
      throws StagingConfigurationException, IOException
  {
    // The template is configured in place before create, so the repository's id, name and flags
    // come from the staging record rather than from the template.
    final RepositoryTemplate template = getRepositoryTemplateForProfile(profile);

    template.getConfigurableRepository().setId(repository.getId());
    template.getConfigurableRepository().setName(repository.getId() + " (staging: open)");
    // Open repositories accept deploys; setRepositoryStaged switches them to READ_ONLY when they
    // are closed.
    template.getConfigurableRepository().setWritePolicy(RepositoryWritePolicy.ALLOW_WRITE);
    // staging open repo's are always "locally managed"
    template.getConfigurableRepository().setUserManaged(false);
    // staging open repo's are always "hidden"
    template.getConfigurableRepository().setExposed(false);
    // staging open repo's are always "non-indexable/non-searchable"
    template.getConfigurableRepository().setIndexable(false);
    template.getConfigurableRepository().setSearchable(false);

    // This must run before create so that the storage override is part of the configuration the
    // repository is built from.
    maybeConfigureLocalStorage(repository, template);

    Repository result;
    try {
      result = template.create();
    }
    catch (ConfigurationException e) {
      throw new StagingConfigurationException("Unable to instantiate the repository template with ID='" +
          template.getId() + "' defined in profile ID='" + profile.getId() + "'", e);
    }

    // This writes the newly created repository into the persisted Nexus configuration.
    nexusConfiguration.saveConfiguration();

    return result;
  }

  /**
   * With base /data/staging and repository id test-1001, local storage becomes the file: URL of
   * /data/staging/test-1001; without a base directory, the template's own storage settings stay as
   * they are.
   */
  private void maybeConfigureLocalStorage(final CStageRepository repository, final RepositoryTemplate template)
      throws IOException
  {
    // patch: local storage map, if base is given
    if (storageBaseDir != null) {
      final File dir = new File(storageBaseDir, repository.getId());
      final String localStorageUrl = dir.toURI().toURL().toString();
      getLogger().debug("Using alternative storage location for staging repository: {}, url: {}",
          repository.getId(), localStorageUrl);
      CLocalStorage localStorage = new CLocalStorage();
      localStorage.setProvider("file");
      localStorage.setUrl(localStorageUrl);
      template.getCoreConfiguration().getConfiguration(true).setLocalStorage(localStorage);
    }
  }

  @Override
  public GroupRepository createCurrentRepositoryGroupForProfile(final CProfile profile,
                                                                final CStageRepository repository,
                                                                final List<String> memberRepoIds)
      throws StagingConfigurationException, IOException
  {
    final RepositoryTemplate template = getRepositoryTemplateForProfile(profile);

    // Only a template whose provider role is the GroupRepository class name is accepted, and this
    // check runs before the template is changed; it is also what makes the cast after create hold.
    if (!GroupRepository.class.getName().equals(template.getRepositoryProviderRole())) {
      throw new StagingConfigurationException("Template defined for the Staging profile: " + profile.getName() +
          " is not a Repository Group Template");
    }

    template.getConfigurableRepository().setId(repository.getId());
    template.getConfigurableRepository().setName(repository.getId() + " (staging: group)");

    // staging group repo's are always "locally managed"
    template.getConfigurableRepository().setUserManaged(false);
    // staging group repo's are always "indexable/searchable"
    template.getConfigurableRepository().setIndexable(true);
    // Unlike open repositories, groups are made indexable and searchable, and their exposed flag
    // is left as the template defines it.
    template.getConfigurableRepository().setSearchable(true);

    final GroupRepository groupRepository;

    try {
      groupRepository = (GroupRepository) template.create();
      // A NoSuchRepositoryException thrown here, for an unknown member id, is reported by the
      // outer handler as a missing member repository.
      groupRepository.setMemberRepositoryIds(memberRepoIds);
      // Target groups are handled in order; a missing one throws before saveConfiguration, after
      // the group has been created and any earlier target groups have already received it.
      for (String targetGroupId : profile.getTargetGroups()) {
        try {
          GroupRepository targetGroupRepo =
              repositoryRegistry.getRepositoryWithFacet(targetGroupId, GroupRepository.class);
          targetGroupRepo.addMemberRepositoryId(groupRepository.getId());
        }
        catch (NoSuchRepositoryException e) {
          throw new StagingConfigurationException("Failed to look up Target Group Repository: " + targetGroupId, e);
        }
      }
    }
    catch (ConfigurationException e) {
      throw new StagingConfigurationException("Unable to instantiate the group repository template with ID='" +
          template.getId() + "' defined in profile ID='" + profile.getId() + "'", e);
    }
    catch (NoSuchRepositoryException e) {
      throw new StagingConfigurationException("Unable to instantiate the group repository template with ID='" +
          template.getId() + "' defined in profile ID='" + profile.getId() +
          "', could not find one of the member repositories", e);
    }

    nexusConfiguration.saveConfiguration();

    return groupRepository;
  }

  /**
   * Closing gives the repository the "(staging: closed)" suffix, makes it read-only and exposed,
   * sets both indexing and searching from the profile's single repositoriesSearchable flag, and
   * then adds it to every target group.
   */
  @Override
  public void setRepositoryStaged(final CProfile profile, final String repositoryId)
      throws StagingConfigurationException, IOException
  {
    try {
      final Repository repository = repositoryRegistry.getRepository(repositoryId);
      repository.setName(repositoryId + " (staging: closed)");
      repository.setWritePolicy(RepositoryWritePolicy.READ_ONLY);
      repository.setExposed(true);
      repository.setIndexable(profile.isRepositoriesSearchable());
      repository.setSearchable(profile.isRepositoriesSearchable());
      for (String groupId : profile.getTargetGroups()) {
        final GroupRepository group = repositoryRegistry.getRepositoryWithFacet(groupId, GroupRepository.class);
        group.addMemberRepositoryId(repositoryId);
      }
      nexusConfiguration.saveConfiguration();
    }
    catch (Exception e) {
      // IOException and unchecked exceptions are rethrown as they are; other checked exceptions,
      // such as NoSuchRepositoryException for a missing repository or group, are wrapped.
      Throwables.propagateIfPossible(e, IOException.class);
      throw new StagingConfigurationException(e);
    }
  }

  /**
   * The profile is not used and may be null; deletion goes by repository id alone.
   */
  @Override
  public void dropStageRepository(@Nullable final CProfile ignored, final String repositoryId)
      throws StagingConfigurationException, IOException
  {
    try {
      nexus.deleteRepository(repositoryId, true);
    }
    catch (Exception e) {
      Throwables.propagateIfPossible(e, IOException.class);
      throw new StagingConfigurationException(e);
    }
  }

  @Override
  @Deprecated
  public Repository getRepositoryForProfile(final CProfile profile, final String repositoryId)
      throws NoSuchRepositoryException
  {
    // the profile is not consulted; the repository is looked up by ID only
    return repositoryRegistry.getRepository(repositoryId);
  }
}
