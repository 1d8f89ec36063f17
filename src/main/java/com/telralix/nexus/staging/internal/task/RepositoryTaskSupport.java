/*
 * Base class for staging repository tasks. Its collaborators arrive once through the injected
 * initComponents method, and subclasses reach them through getters that fail fast if injection has
 * not happened. It also walks a repository from its root into a flat list of artifact items, maps
 * such a list to paths, and records a RepositoryState on a staging repository model as text.
 */
package com.telralix.nexus.staging.internal.task;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.telralix.nexus.staging.StagingRepositoryIDBuilder;
import com.telralix.nexus.staging.StagingRepositoryManager;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.StagingPermissionsHelper;
import com.telralix.nexus.staging.internal.StagingRulesHelper;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.email.StagingEmailer;
import com.telralix.nexus.staging.internal.task.walker.FlatArtifactListRepositoryWalkerProcessor;
import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.DefaultStoreWalkerFilter;
import org.sonatype.nexus.proxy.walker.DefaultWalkerContext;
import org.sonatype.nexus.proxy.walker.Walker;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Support for staging repository tasks.
 */
public abstract class RepositoryTaskSupport<T>
    extends StagingTaskSupport<T>
{
  private StagingRepositoryManager stagingRepositoryManager;

  private StagingRepositoryIDBuilder idBuilder;

  private StagingPermissionsHelper permissionsHelper;

  private StagingRulesHelper rulesHelper;

  private StagingEmailer emailer;

  private ActivityManager activityManager;

  private RepositoryRegistry repositoryRegistry;

  private Walker walker;

  /**
   * The container calls this method after construction, so every field is null until then. Each
   * argument is null-checked, so a missing binding fails here rather than later inside a task.
   */
  @Inject
  public void initComponents(final StagingRepositoryManager stagingRepositoryManager,
                             final StagingRepositoryIDBuilder idBuilder,
                             final StagingPermissionsHelper permissionsHelper,
                             final StagingRulesHelper rulesHelper,
                             final StagingEmailer emailer,
                             final ActivityManager activityManager,
                             final RepositoryRegistry repositoryRegistry,
                             final Walker walker)
  {
    this.stagingRepositoryManager = checkNotNull(stagingRepositoryManager);
    this.idBuilder = checkNotNull(idBuilder);
    this.permissionsHelper = checkNotNull(permissionsHelper);
    this.rulesHelper = checkNotNull(rulesHelper);
    this.emailer = checkNotNull(emailer);
    this.activityManager = checkNotNull(activityManager);
    this.repositoryRegistry = checkNotNull(repositoryRegistry);
    this.walker = checkNotNull(walker);
  }

  /**
   * Like the other getters, this re-checks the field, so a subclass that runs before
   * initComponents gets a NullPointerException instead of a silent null.
   */
  protected StagingRepositoryManager getStagingRepositoryManager() {
    return checkNotNull(stagingRepositoryManager);
  }

  protected StagingRepositoryIDBuilder getIdBuilder() {
    return checkNotNull(idBuilder);
  }

  protected StagingPermissionsHelper getPermissionsHelper() {
    return checkNotNull(permissionsHelper);
  }

  protected StagingRulesHelper getRulesHelper() {
    return checkNotNull(rulesHelper);
  }

  protected StagingEmailer getEmailer() {
    return checkNotNull(emailer);
  }

  protected ActivityManager getActivityManager() {
    return checkNotNull(activityManager);
  }

  protected RepositoryRegistry getRepositoryRegistry() {
    return checkNotNull(repositoryRegistry);
  }

  protected Walker getWalker() {
    return checkNotNull(walker);
  }

  /**
   * The model holds the state as text, so the enum's toString value is what gets stored.
   */
  protected void repositoryState(final CStageRepository repository, final RepositoryState state) {
    repository.setState(state.toString());
  }

  /**
   * Gather a linear list of items for the repository.
   */
  protected List<StagingArtifactItem> listRepositoryItems(final Repository repository, final WalkerFilter filter) {
    // The walk starts at the repository root "/", so the whole repository is covered, limited only
    // by what the filter lets the walker visit.
    WalkerContext context = new DefaultWalkerContext(repository, new ResourceStoreRequest("/"), filter);
    FlatArtifactListRepositoryWalkerProcessor processor = new FlatArtifactListRepositoryWalkerProcessor();
    // The processor must be registered before walk is called, because it collects items as the
    // walker visits them; its list is read only after the walk returns.
    context.getProcessors().add(processor);
    walker.walk(context);
    return processor.getArtifacts();
  }

  /**
   * Uses a DefaultStoreWalkerFilter when the caller has no filter of its own.
   */
  protected List<StagingArtifactItem> listRepositoryItems(final Repository repository) {
    return listRepositoryItems(repository, new DefaultStoreWalkerFilter());
  }

  protected List<String> listItemPaths(List<StagingArtifactItem> items) {
    // Lists.transform returns a lazy view, not a copy: each path is read from its item when
    // accessed, and later changes to the items list show through.
    return Lists.transform(items, new Function<StagingArtifactItem, String>()
    {
      @Nullable
      @Override
      public String apply(@Nullable final StagingArtifactItem input) {
        // A null item yields a null path instead of throwing.
        if (input != null) {
          return input.getPath();
        }
        return null;
      }
    });
  }
}
