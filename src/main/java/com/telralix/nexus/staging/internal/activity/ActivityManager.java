package com.telralix.nexus.staging.internal.activity;

import com.telralix.nexus.staging.persist.model.CActivity;

import java.util.List;

import javax.annotation.Nullable;

import org.sonatype.nexus.auth.ClientInfo;

/**
 * Manager of staging activity.
 */
public interface ActivityManager
{
  /**
   * Start activity.
   */
  ActivityRecorder start(final String repoId, final String name, @Nullable final ClientInfo startedBy);

  /**
   * Start activity.
   */
  ActivityRecorder start(final String repoId, final ActivityName name, @Nullable final ClientInfo startedBy);

  /**
   * Get the current {@link ActivityRecorder} for a repository.
   */
  ActivityRecorder current(final String repoId);

  /**
   * Delete activity.
   */
  void delete(final String repoId);

  /**
   * Calculate current notification count.
   */
  int notificationCount(String repoId);

  /**
   * List all activity for a repository.
   */
  List<CActivity> list(final String repoId);

  interface ActivityRecorder
  {
    /**
     * Current activity name.
     */
    String activityName();

    /**
     * Start {@link EventBuilder} for the given event name.
     */
    EventBuilder event(final String name);

    /**
     * Start {@link EventBuilder} for the given event name.
     */
    EventBuilder event(final EventName name);

    /**
     * Mark current activity stopped.
     */
    void stop();
  }

  interface EventBuilder
  {
    /**
     * Set event severity.
     */
    EventBuilder severity(int severity);

    /**
     * Set event severity.
     */
    EventBuilder severity(EventSeverity severity);

    /**
     * Add property.
     */
    EventBuilder property(final String name, final Object value);

    /**
     * Add property.
     */
    EventBuilder property(final String name, final Throwable value);

    /**
     * Build event and record with activity.
     */
    void build();
  }
}
