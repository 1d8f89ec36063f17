/*
 * Keeps a staging-derived security Configuration in memory and hands it to the security system
 * through doGetConfiguration. The constructor builds the first copy. Each staging profile or
 * repository event replaces that copy with the value returned by stagingConfiguration.browse for a
 * SecurityConfigurationMutator seeded with the current copy, then marks the resource dirty.
 * Removal and drop events also run a write action on the configuration manager that cleans
 * privilege and role ids derived from the profile or repository id, then saves.
 */
package com.telralix.nexus.staging.internal.security;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.eventbus.Subscribe;
import com.telralix.nexus.staging.events.StagingProfileAddedEvent;
import com.telralix.nexus.staging.events.StagingProfileRemovedEvent;
import com.telralix.nexus.staging.events.StagingRepositoryCreatedEvent;
import com.telralix.nexus.staging.events.StagingRepositoryDroppedEvent;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.security.model.Configuration;
import org.sonatype.security.realms.tools.AbstractDynamicSecurityResource;
import org.sonatype.security.realms.tools.ConfigurationManager;
import org.sonatype.security.realms.tools.ConfigurationManagerAction;
import org.sonatype.security.realms.tools.DynamicSecurityResource;
import org.sonatype.sisu.goodies.eventbus.EventBus;

/**
 * Provides {@link DynamicSecurityResource} metadata for staging.
 */
@Named
@Singleton
public class StagingDynamicSecurityResource
    extends AbstractDynamicSecurityResource
    implements DynamicSecurityResource
{
  public static final String ALL = "*";

  public static final String ADMIN = "admin";

  public static final String STAGING_PROMOTER_PREFIX = "staging-promoter";

  public static final String STAGING_DEPLOYER_PREFIX = "staging-deployer";

  /**
   * Method names that end the per-profile privilege ids, such as staging-<profileId>-stage, built
   * in the profile removal handler.
   */
  public static final String METHOD_STAGE = "stage";

  public static final String METHOD_FINISH = "finish";

  public static final String METHOD_DROP = "drop";

  public static final String METHOD_READ = "read";

  public static final String METHOD_CREATE = "create";

  public static final String METHOD_PROMOTE = "promote";

  private final Logger log = LoggerFactory.getLogger(getClass());

  private final StagingConfiguration stagingConfiguration;

  private final ConfigurationManager configManager;

  /**
   * Volatile because event handlers swap the reference while other threads may read it through
   * doGetConfiguration, so readers see the latest assigned copy.
   */
  private volatile Configuration configuration;

  @Inject
  public StagingDynamicSecurityResource(final StagingConfiguration stagingConfiguration,
                                        final @Named("default") ConfigurationManager configManager,
                                        final EventBus eventBus) {
    this.stagingConfiguration = Preconditions.checkNotNull(stagingConfiguration);
    this.configManager = Preconditions.checkNotNull(configManager);

    // The first mutator starts from an empty Configuration and its doApply builds the initial
    // content; the browse result becomes the current copy.
    this.configuration = stagingConfiguration.browse(new SecurityConfigurationMutator(new Configuration())
    {
      @Override
      protected Configuration doApply() throws Exception {
        return buildInitialConfiguration();
      }
    });

    // Flags that the configuration has changed since it was last read.
    setDirty(true);

    // Registration comes last so no handler can run before both collaborators and the first
    // configuration are assigned.
    Preconditions.checkNotNull(eventBus).register(this);
  }

  @Override
  protected Configuration doGetConfiguration() {
    return configuration;
  }

  @Subscribe
  public void onStagingProfileAddedEvent(final StagingProfileAddedEvent event) {
    log.debug("Staging profile added: {}", event);

    // The current copy goes into the mutator, and the value browse returns replaces it.
    this.configuration = stagingConfiguration.browse(new SecurityConfigurationMutator(configuration)
    {
      @Override
      protected Configuration doApply() throws Exception {
        return processEvent(event);
      }
    });
    setDirty(true);
  }

  @Subscribe
  public void onStagingProfileRemovedEvent(final StagingProfileRemovedEvent event) {
    log.debug("Staging profile removed: {}", event);

    this.configuration = stagingConfiguration.browse(new SecurityConfigurationMutator(configuration)
    {
      @Override
      protected Configuration doApply() throws Exception {
        return processEvent(event);
      }
    });
    setDirty(true);

    // The in-memory copy is replaced first; then, inside a write action, every id derived from the
    // removed profile is cleaned and the manager saved. For profile id p1 the privileges are
    // staging-p1-stage, -drop, -finish, -promote and -read, and the roles are staging-deployer-p1
    // and staging-repository-p1.
    try {
      configManager.runWrite(new ConfigurationManagerAction() {
        @Override
        public void run() throws Exception {
          String profileId = event.getProfile().getId();
          cleanPrivilege("staging-%s-%s", profileId, METHOD_STAGE);
          cleanPrivilege("staging-%s-%s", profileId, METHOD_DROP);
          cleanPrivilege("staging-%s-%s", profileId, METHOD_FINISH);
          cleanPrivilege("staging-%s-%s", profileId, METHOD_PROMOTE);
          cleanPrivilege("staging-%s-%s", profileId, METHOD_READ);

          cleanRole(StagingDynamicSecurityResource.STAGING_DEPLOYER_PREFIX + "-%s", profileId);
          cleanRole("staging-repository-%s", profileId);

          configManager.save();
        }
      });
    }
    catch (Exception e) {
      // Runtime exceptions and errors are rethrown unchanged and checked ones are wrapped in a
      // RuntimeException, so a failed cleanup or save escapes the handler.
      throw Throwables.propagate(e);
    }
  }

  @Subscribe
  public void onStagingRepositoryCreatedEvent(final StagingRepositoryCreatedEvent event) {
    log.debug("Staging repository created: {}", event);

    this.configuration = stagingConfiguration.browse(new SecurityConfigurationMutator(configuration)
    {
      @Override
      protected Configuration doApply() throws Exception {
        return processEvent(event);
      }
    });
    setDirty(true);
  }

  @Subscribe
  public void onStagingRepositoryDroppedEvent(final StagingRepositoryDroppedEvent event) {
    log.debug("Staging repository dropped: {}", event);

    this.configuration = stagingConfiguration.browse(new SecurityConfigurationMutator(configuration)
    {
      @Override
      protected Configuration doApply() throws Exception {
        return processEvent(event);
      }
    });
    setDirty(true);

    // For repository id r1 this cleans privileges repository-r1 and staging-repository-r1-create,
    // -read, -update and -delete, then saves.
    try {
      configManager.runWrite(new ConfigurationManagerAction() {
        @Override
        public void run() throws Exception {
          String repositoryId = event.getRepositoryId();

          cleanPrivilege("repository-%s", repositoryId);
          // The method name is joined into the pattern before formatting, so the repository id
          // fills only the single %s.
          cleanPrivilege("staging-repository-%s-" + METHOD_CREATE, repositoryId);
          cleanPrivilege("staging-repository-%s-" + METHOD_READ, repositoryId);
          cleanPrivilege("staging-repository-%s-update", repositoryId);
          cleanPrivilege("staging-repository-%s-delete", repositoryId);

          configManager.save();
        }
      });
    }
    catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

  /**
   * Builds the id with String.format and passes it to cleanRemovedPrivilege; it is called only
   * inside runWrite actions here.
   */
  private void cleanPrivilege(final String pattern, final String... args) {
    String id = String.format(pattern, args);
    log.trace("Cleaning privilege: {}", id);
    configManager.cleanRemovedPrivilege(id);
  }

  /**
   * Same as cleanPrivilege, but for role ids through cleanRemovedRole.
   */
  private void cleanRole(final String pattern, final String... args) {
    String id = String.format(pattern, args);
    log.trace("Cleaning role: {}", id);
    configManager.cleanRemovedRole(id);
  }
}
