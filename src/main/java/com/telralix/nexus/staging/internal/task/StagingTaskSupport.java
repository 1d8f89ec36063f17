/*
 * Base class for staging tasks. It holds injected services, hands them out through getters that
 * fail with NullPointerException until initComponents has run, and enforces a lifecycle: prepare
 * exactly once, then call. call checks for cancellation and then defers to TaskSupport.call,
 * unless disableCancel has turned the check off. onFailure keeps rule failures out of the error
 * log.
 */
package com.telralix.nexus.staging.internal.task;

import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.feature.Feature;
import org.sonatype.licensing.feature.LicenseFeatureVerifier;
import org.sonatype.nexus.auth.ClientInfo;
import org.sonatype.nexus.configuration.application.NexusConfiguration;
import org.sonatype.scheduling.TaskUtil;
import org.sonatype.sisu.goodies.eventbus.EventBus;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Support for staging tasks.
 */
public abstract class StagingTaskSupport<T>
    extends TaskSupport<T>
{
  private NexusConfiguration nexusConfiguration;

  private StagingManager stagingManager;

  private StagingConfiguration stagingConfiguration;

  private EventBus eventBus;

  private LicenseFeatureVerifier featureVerifier;

  private Feature feature;

  private ClientInfo clientInfo;

  /**
   * Set once by prepared(); call refuses to run while it is false.
   */
  private boolean prepared = false;

  /**
   * Cleared by disableCancel and never set again on this instance.
   */
  private boolean cancelable = true;

  /**
   * Method injection; any null argument fails with NullPointerException.
   */
  @Inject
  public void initComponents(final NexusConfiguration nexusConfiguration,
                             final StagingManager stagingManager,
                             final StagingConfiguration stagingConfiguration,
                             final EventBus eventBus,
                             final LicenseFeatureVerifier featureVerifier,
                             @Named("Staging") final Feature feature)
  {
    this.nexusConfiguration = checkNotNull(nexusConfiguration);
    this.stagingManager = checkNotNull(stagingManager);
    this.stagingConfiguration = checkNotNull(stagingConfiguration);
    this.eventBus = checkNotNull(eventBus);
    this.featureVerifier = checkNotNull(featureVerifier);
    this.feature = checkNotNull(feature);
  }

  @Nullable
  protected ClientInfo getClientInfo() {
    return clientInfo;
  }

  /**
   * Optional; a null value is passed on as is, for example to the release email.
   */
  public void setClientInfo(@Nullable final ClientInfo clientInfo) {
    this.clientInfo = clientInfo;
  }

  public abstract String getTaskDescription();

  protected NexusConfiguration getNexusConfiguration() {
    return checkNotNull(nexusConfiguration);
  }

  protected StagingManager getStagingManager() {
    return checkNotNull(stagingManager);
  }

  protected StagingConfiguration getStagingConfiguration() {
    return checkNotNull(stagingConfiguration);
  }

  protected EventBus getEventBus() {
    return checkNotNull(eventBus);
  }

  /**
   * Uses the field directly, so calling this before injection throws NullPointerException without
   * a message.
   */
  protected void ensureLicenseValid() throws LicensingException {
    featureVerifier.verifyLicenseAndFeature(feature);
  }

  /**
   * A second call throws "Already prepared". Subclasses that override prepare must still reach
   * this, or call will throw.
   */
  protected void prepared() {
    checkState(!prepared, "Already prepared");
    prepared = true;
  }

  /**
   * Prepares the task; must be called exactly once before {@link #call()}.
   */
  public void prepare() throws Exception {
    prepared();
  }

  @Override
  public final T call() throws Exception {
    checkState(prepared, "Not prepared");

    ensureNotCanceled();

    return super.call();
  }

  protected void ensureNotCanceled() {
    // Non-cancelable tasks only log and carry on
    if (!cancelable) {
      log.debug("Task is not cancelable");
      return;
    }
    // Reads the progress listener of the current task and throws IllegalStateException if the task
    // was canceled.
    checkState(!TaskUtil.getCurrentProgressListener().isCanceled(), "Task canceled");
  }

  protected void disableCancel() {
    this.cancelable = false;
  }

  @Override
  protected void onFailure(Throwable cause) {
    // If trace is on, a rule failure is logged at trace as text only; otherwise it is logged at
    // debug with its stack trace. Any other failure is logged at error.
    if (cause instanceof StagingRulesFailedException) {
      if (log.isTraceEnabled()) {
        log.trace(cause.toString());
      }
      else {
        log.debug(cause.toString(), cause);
      }
    }
    else {
      log.error("Failure", cause);
    }
  }
}
