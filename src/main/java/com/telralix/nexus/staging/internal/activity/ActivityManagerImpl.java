/*
 * Keeps at most one live activity recorder per repository id in memory and persists activities and
 * their events through StagingConfiguration, writing inside store.apply and reading inside
 * store.browse. A caller starts an activity, gets its recorder with current, adds events through
 * EventBuilder.build, and ends with stop, which stamps the stop time and frees the repository for
 * a new start. The recorders map is guarded by synchronizing on the map itself, and start and
 * delete hold that lock while they also write the store. Starting twice for one repository, or
 * calling current when none is started, throws IllegalStateException.
 */
package com.telralix.nexus.staging.internal.activity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.CRepositoryActivity;
import com.telralix.nexus.staging.persist.model.CUser;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.nexus.auth.ClientInfo;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

@Named
@Singleton
public class ActivityManagerImpl
  implements ActivityManager
{
  private static final Logger log = LoggerFactory.getLogger(ActivityManagerImpl.class);

  private final StagingConfiguration store;

  /**
   * Active activity recorders, by repository id.
   */
  private final Map<String,ActivityRecorderImpl> recorders = Maps.newHashMap();

  @Inject
  public ActivityManagerImpl(final StagingConfiguration store) {
    this.store = checkNotNull(store);
  }

  @Override
  public ActivityRecorder start(final String repoId, final String name, @Nullable final ClientInfo startedBy) {
    checkNotNull(repoId);
    checkNotNull(name);

    // The start time is taken before waiting for the lock, so it marks the request rather than the
    // moment the activity is stored.
    final Date started = new Date();
    // The existence check, the store write and the map put all happen under one lock, so two
    // starts for the same repository cannot both succeed.
    synchronized (recorders) {
      ActivityRecorderImpl recorder = recorders.get(repoId);

      if (recorder != null) {
        throw new IllegalStateException(
            String.format("Activity '%s' already started for repository: %s; can not start new activity '%s'",
                recorder.activityName(), repoId, name)
        );
      }

      log.debug("Starting activity: {} ({})", name, repoId);

      CActivity activity = store.apply(new ConfigurationFunctionSupport<CActivity>()
      {
        @Override
        @Nullable
        protected CActivity doApply() throws Exception {

          CRepositoryActivity activities = getRepositoryActivity(repoId, true);

          // start activity
          CActivity activity = new CActivity();
          activity.setName(name);
          activity.setStarted(started);
          // startedBy is optional; with null, the activity has no user recorded.
          if (startedBy != null) {
            CUser user = new CUser();
            user.setId(startedBy.getUserid());
            user.setIp(startedBy.getRemoteIP());
            activity.setStartedBy(user);
          }
          // New activities are appended, so the last entry of the list is the most recent one,
          // which notificationCount relies on.
          activities.addActivity(activity);
          repositoryUpdated(repoId);

          return activity;
        }
      });

      // The recorder keeps the CActivity instance returned from the store function, and later
      // events and stop change that instance directly inside store.apply.
      recorder = new ActivityRecorderImpl(
          repoId,
          activity);
      recorders.put(repoId, recorder);
      return recorder;
    }
  }

  @Override
  public ActivityRecorder start(final String repoId, final ActivityName name, @Nullable final ClientInfo startedBy) {
    checkNotNull(name);
    // Uses the enum constant's name, so ActivityName.close starts an activity named close.
    return start(repoId, name.name(), startedBy);
  }

  @Override
  public ActivityRecorder current(final String repoId) {
    synchronized (recorders) {
      ActivityRecorder recorder = recorders.get(repoId);
      // Throws IllegalStateException when no activity was started or it has already stopped; every
      // event StagingRulesHelper logs goes through here.
      checkState(recorder != null, "No current activity for repository: %s", repoId);
      return recorder;
    }
  }

  @Override
  public void delete(final String repoId) {
    checkNotNull(repoId);
    log.debug("Deleting activity for repository: {}", repoId);

    synchronized (recorders) {
      // blow-away running recorder
      ActivityRecorder recorder = recorders.remove(repoId);
      if (recorder != null) {
        log.warn("Activity has active recorder for repository: {}; Proceeding to delete activity record", repoId);
      }

      store.apply(new ConfigurationFunctionSupport<Void>()
      {
        @Override
        @Nullable
        protected Void doApply() throws Exception {
          // remove repository activity
          Iterator<CRepositoryActivity> iter = config.getRepositoryActivities().iterator();
          while (iter.hasNext()) {
            CRepositoryActivity activities = iter.next();
            // Only the first record with a matching repository id is removed.
            if (repoId.equals(activities.getRepositoryId())) {
              iter.remove();
              break;
            }
          }
          return null;
        }
      });
    }
  }

  @Override
  public List<CActivity> list(final String repoId) {
    checkNotNull(repoId);
    log.trace("Listing activity for repository: {}", repoId);

    return store.browse(new ConfigurationFunctionSupport<List<CActivity>>() {
      @Override
      protected List<CActivity> doApply() throws Exception {
        // Copies the activity list into an ImmutableList, so callers get a snapshot that later
        // additions to the stored list do not change.
        return ImmutableList.copyOf(getRepositoryActivity(repoId, false).getActivities());
      }
    });
  }

  @Override
  public int notificationCount(final String repoId) {
    checkNotNull(repoId);
    log.trace("Determining notification count: {}", repoId);

    return store.browse(new ConfigurationFunctionSupport<Integer>() {
      @Override
      protected Integer doApply() throws Exception {
        List<CActivity> activities = getRepositoryActivity(repoId, false).getActivities();
        if (activities.isEmpty()) {
          return 0;
        }
        int count = 0;
        // Only the latest activity is counted, and any severity of 1 or more matches NOTIFY. For
        // example, events of severity 0, 1 and 1 give 2, and events in earlier activities are
        // ignored.
        CActivity latest = activities.get(activities.size() - 1);
        for (CActivityEvent event : latest.getEvents()) {
          int severity = event.getSeverity();
          if (EventSeverity.NOTIFY.matches(severity)) {
            count += 1;
          }
        }
        return count;
      }
    }).intValue();
  }

  /**
   * Records and appends {@link CActivityEvent} to an {@link CActivity} for a repository.
   */
  private class ActivityRecorderImpl
      implements ActivityRecorder
  {
    private final String repoId;

    private final CActivity activity;

    private final String activityName;

    private ActivityRecorderImpl(final String repoId, final CActivity activity) {
      this.repoId = repoId;
      this.activity = activity;
      // The name is cached so activityName needs no store access.
      this.activityName = activity.getName();
    }

    @Override
    public String activityName() {
      return activityName;
    }

    @Override
    public EventBuilder event(final EventName name) {
      checkNotNull(name);
      return new EventBuilderImpl(this, name.name());
    }

    @Override
    public EventBuilder event(final String name) {
      checkNotNull(name);
      return new EventBuilderImpl(this, name);
    }

    @Override
    public void stop() {
      // The stop time is persisted first, and only then is the recorder released from the map.
      final Date stopped = new Date();

      log.debug("Activity stopped: {} ({})", activity.getName(), repoId);

      store.apply(new ConfigurationFunctionSupport<Object>()
      {
        @Override
        @Nullable
        protected Object doApply() throws Exception {
          // mark stopped
          activity.setStopped(stopped);
          repositoryUpdated(repoId);

          return null;
        }
      });

      synchronized (recorders) {
        // Removes the entry only if it still points at this recorder, so stopping a recorder
        // already dropped by delete cannot evict the recorder of a newer activity for the same
        // repository.
        if (recorders.get(repoId) == this) {
          recorders.remove(repoId);
        }
      }
    }
  }

  /**
   * Activity event builder.
   */
  private class EventBuilderImpl
      implements EventBuilder
  {
    private final ActivityRecorderImpl recorder;

    /**
     * One builder owns one event, and property calls append, so repeating a name such as rule
     * keeps every value.
     */
    private CActivityEvent event = new CActivityEvent();

    private EventBuilderImpl(final ActivityRecorderImpl recorder, final String name) {
      this.recorder = recorder;
      this.event.setName(name);
      // The timestamp is taken when the builder is created, not when build is called.
      this.event.setTimestamp(new Date());
    }

    @Override
    public EventBuilder severity(final int severity) {
      event.setSeverity(severity);
      return this;
    }

    @Override
    public EventBuilder severity(final EventSeverity severity) {
      checkNotNull(severity);
      return severity(severity.value());
    }

    @Override
    public EventBuilder property(final String name, final Object value) {
      checkNotNull(name);
      // A null value is rejected with NullPointerException; any other value is stored as its
      // String.valueOf text.
      checkNotNull(value);
      CProperty property = new CProperty();
      property.setName(name);
      property.setValue(String.valueOf(value));
      event.addProperty(property);
      return this;
    }

    @Override
    public EventBuilder property(final String name, final Throwable value) {
      checkNotNull(value);
      String message = value.getMessage();
      // For example, an IOException with the message disk full is stored as "IOException: disk
      // full", and one with a blank message as just "IOException".
      if (StringUtils.isBlank(message)) {
        return property(name, value.getClass().getSimpleName());
      }
      return property(name, value.getClass().getSimpleName() + ": " + message);
    }

    @Override
    public void build() {
      checkState(event.getTimestamp() != null, "Event missing: timestamp");
      checkState(event.getName() != null, "Event missing: name");

      store.apply(new ConfigurationFunctionSupport<Void>()
      {
        @Override
        protected Void doApply() throws Exception {
          log.debug("Activity '{}' event: {}", recorder.activity.getName(), event.getName());
          // The event is appended to the recorder's own activity inside store.apply, so it is
          // persisted through the same store as that activity.
          recorder.activity.addEvent(event);
          repositoryUpdated(recorder.repoId);
          return null;
        }
      });
    }
  }
}
