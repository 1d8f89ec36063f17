/*
 * Keeps the staging configuration in memory as one Configuration object backed by an XML file,
 * loads it at construction or on reload, and writes the whole model back after each change.
 * Loading upgrades an older model version and keeps a backup copy, validates the result, and
 * repairs blank conditions and unstopped activities before use; a missing file is replaced by a
 * newly written default. All reads take the read lock and all changes take the write lock, then
 * call save, which takes the write lock again through reentrancy. List and read methods hand out
 * clones or immutable copies, but ConfigurationFunction instances run directly against the live
 * model.
 */
package com.telralix.nexus.staging.internal.persist;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.CycleDetectingLockFactory;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.activity.EventSeverity;
import com.telralix.nexus.staging.internal.persist.upgrade.StagingConfigurationUpgrader;
import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CProperty;
import com.telralix.nexus.staging.persist.model.CRepositoryActivity;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.Configuration;
import com.telralix.nexus.staging.persist.model.io.xpp3.NexusStagingXpp3Reader;
import com.telralix.nexus.staging.persist.model.io.xpp3.NexusStagingXpp3Writer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.configuration.validation.ValidationRequest;
import org.sonatype.configuration.validation.ValidationResponse;
import org.sonatype.nexus.configuration.ConfigurationIdGenerator;
import org.sonatype.nexus.logging.AbstractLoggingComponent;

/**
 * Default {@link StagingConfiguration} implementation.
 *
 */
@Named
@Singleton
public class DefaultStagingConfiguration
    extends AbstractLoggingComponent
    implements StagingConfiguration
{
  private final StagingConfigurationValidator validator;

  private final StagingConfigurationUpgrader upgrader;

  private final ConfigurationIdGenerator idGenerator;

  private final File configurationFile;

  /**
   * Must be reentrant because mutators already hold the write lock when save locks it again; the
   * WARN policy logs lock-order cycles instead of failing.
   */
  private final ReadWriteLock lock = CycleDetectingLockFactory.newInstance(CycleDetectingLockFactory.Policies.WARN)
      .newReentrantReadWriteLock(DefaultStagingConfiguration.class.getSimpleName());

  private final Lock readLock = lock.readLock();

  private final Lock writeLock = lock.writeLock();

  /**
   * Replaced by loadConfiguration and createDefaultConfiguration, which assign it themselves, and
   * otherwise mutated in place under the write lock.
   */
  private Configuration configuration;

  @Inject
  public DefaultStagingConfiguration(final StagingConfigurationValidator validator,
      final StagingConfigurationUpgrader upgrader,
      final ConfigurationIdGenerator idGenerator,
      final @Named("${nexus-work}/conf/staging.xml") File configurationFile)
  {
    this.validator = Preconditions.checkNotNull(validator);
    this.upgrader = Preconditions.checkNotNull(upgrader);
    this.idGenerator = Preconditions.checkNotNull(idGenerator);
    try {
      // The canonical form resolves relative segments and links, so the backup lands beside the
      // real file; an IOException is rethrown unchecked.
      this.configurationFile = Preconditions.checkNotNull(configurationFile).getCanonicalFile();
    }
    catch (IOException e) {
      throw Throwables.propagate(e);
    }
    // Loading in the constructor means an unusable file stops component creation with the Error
    // thrown by loadConfiguration.
    this.configuration = loadConfiguration();
  }

  @VisibleForTesting
  public DefaultStagingConfiguration(final StagingConfigurationValidator validator,
                                     final StagingConfigurationUpgrader upgrader,
                                     final ConfigurationIdGenerator idGenerator,
                                     final File configurationFile,
                                     final Configuration configuration)
  {
    // Uses the given model as it is: no null checks, no file read, and no upgrade or repair.
    this.validator = validator;
    this.upgrader = upgrader;
    this.idGenerator = idGenerator;
    this.configurationFile = configurationFile;
    this.configuration = configuration;
  }

  private Configuration loadConfiguration() {
    // A missing file is not an error; a default model is created and written to that path.
    if (!configurationFile.exists()) {
      getLogger().debug("Creating initial configuration: {}", configurationFile);
      return createDefaultConfiguration();
    }

    getLogger().debug("Loading configuration: {}", configurationFile);
    try {
      // Runs before parsing because it may rewrite the file in the current model version, which
      // the reader below then parses.
      maybeUpgrade();
      Configuration config;
      Reader input = new BufferedReader(new FileReader(configurationFile));
      try {
        config = new NexusStagingXpp3Reader().read(input);
      }
      finally {
        input.close();
      }

      ValidationResponse vr = validator.validateModel(new ValidationRequest(config));
      if (vr.getValidationErrors().isEmpty()) {
        // Only a model with no validation errors is accepted; it is repaired and stored in the
        // field here, which reload relies on.
        return configuration = sanitize(config);
      }
    }
    catch (Exception e) {
      getLogger().error("Failed to load staging configuration", e);
    }

    // Reached on validation errors or when upgrade, parsing or repair throws; because it is an
    // Error, catch (Exception) blocks such as the one above do not catch it.
    throw new Error("Invalid staging.xml configuration; unable to proceed. contact support@vendor.example");
  }

  private Configuration sanitize(final Configuration config) {
    // Acts as a mutable flag shared with the condition helper, so the model is saved only when
    // something was actually repaired.
    AtomicBoolean dirty = new AtomicBoolean(false);

    // remove conditions with blank values
    for (CStageRepository repository : config.getRepositories()) {
      sanitize(dirty, repository.getConditions());
      sanitize(dirty, repository.getUserConditions());
    }

    // repair unstopped activity
    for (CRepositoryActivity activities : config.getRepositoryActivities()) {
      for (CActivity activity : activities.getActivities()) {
        // A null stop time marks an activity that was still running when the file was written; it
        // is closed with the current time and given an error event that carries a message
        // property.
        if (activity.getStopped() == null) {
          getLogger().warn("Detected unstopped activity: {} for repository: {}; repairing",
              activity, activities.getRepositoryId());
          dirty.set(true);

          // One timestamp is used for both the stop time and the event, so the two match exactly.
          long now = System.currentTimeMillis();
          activity.setStopped(new Date(now));

          CActivityEvent event = new CActivityEvent();
          event.setName(EventName.error.name());
          event.setTimestamp(new Date(now));
          // The stored severity is the enum ordinal, so reordering the EventSeverity constants
          // changes the meaning of values already saved.
          event.setSeverity(EventSeverity.NOTIFY.ordinal());
          CProperty property = new CProperty();
          property.setName("message");
          property.setValue("Activity was not stopped properly; automatically repaired");
          event.addProperty(property);
          activity.getEvents().add(event);
        }
      }
    }

    if (dirty.get()) {
      // Writes the given model rather than the field, because the field is assigned only after
      // sanitize returns.
      save(config);
    }

    return config;
  }

  private void sanitize(final AtomicBoolean dirty, final List<CCondition> conditions) {
    // A repository with no condition list is skipped.
    if (conditions == null) {
      return;
    }
    Iterator<CCondition> iter = conditions.iterator();
    while (iter.hasNext()) {
      CCondition condition = iter.next();
      // Null, empty and whitespace-only values are removed through the iterator, which avoids
      // ConcurrentModificationException during the scan.
      if (StringUtils.isBlank(condition.getValue())) {
        iter.remove();
        dirty.set(true);
        getLogger().warn("Removing repository condition with blank value: {}", condition.getType());
      }
    }
  }

  private Configuration createDefaultConfiguration() {
    Configuration config = new Configuration();
    config.setVersion(Configuration.MODEL_VERSION);
    // Assigned before saving because the no-argument save writes the field.
    configuration = config;
    save();
    return config;
  }

  private void maybeUpgrade() throws Exception {
    Reader input = null;
    try {
      input = new BufferedReader(new FileReader(configurationFile));

      Xpp3Dom dom = Xpp3DomBuilder.build(input);
      // Only the version element is read here; loadConfiguration parses the full model afterwards.
      String haveVersion = dom.getChild("version").getValue();
      if (!Configuration.MODEL_VERSION.equals(haveVersion)) {
        // The upgrader reads the old file itself and returns a model, which is stored in the field
        // so that the save below writes it.
        configuration = upgrader.loadOldConfiguration(configurationFile);

        // Keep a backup
        File backup = new File(configurationFile.getParentFile(), configurationFile.getName() + ".bak");
        // The copy is made before save overwrites the file, keeping the pre-upgrade content under
        // the file name plus ".bak" in the same directory; an existing backup is overwritten.
        FileUtils.copyFile(configurationFile, backup);

        // Save to current version
        save();
      }
    }
    finally {
      // Closes the reader whether or not the version check or the upgrade threw.
      IOUtil.close(input);
    }
  }

  private void save() {
    save(configuration);
  }

  private void save(final Configuration config) {
    // Callers usually already hold the write lock, and reentrancy lets this method lock it again;
    // the lock also covers saves made during construction.
    writeLock.lock();
    getLogger().debug("Saving configuration: {}", configurationFile);
    try {
      FileReplacer fileReplacer = new FileReplacer(configurationFile);
      // Asks FileReplacer to delete its backup file; checked exceptions from the write are
      // rethrown unchecked below.
      fileReplacer.setDeleteBackupFile(true);
      fileReplacer.replace(
          new FileReplacer.ContentWriter()
          {
            @Override
            public void write(final BufferedOutputStream output) throws IOException {
              new NexusStagingXpp3Writer().write(output, config);
            }
          }
      );
    }
    catch (Exception e) {
      throw Throwables.propagate(e);
    }
    finally {
      writeLock.unlock();
    }
  }

  @VisibleForTesting
  void reload() {
    writeLock.lock();
    try {
      getLogger().debug("Reloading");
      // loadConfiguration assigns the field itself on success, so its return value is not needed
      // here.
      this.configuration = null;
      loadConfiguration();
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public boolean isAutoStagingEnabled() {
    readLock.lock();
    try {
      return configuration.isAutoStagingEnabled();
    }
    finally {
      readLock.unlock();
    }
  }

  @Override
  public void setAutoStagingEnabled(final boolean enabled) {
    writeLock.lock();
    try {
      getLogger().debug("Auto stage enabled: {}", enabled);
      configuration.setAutoStagingEnabled(enabled);
      // The change is persisted at once; if save throws, the in-memory flag has already changed.
      save();
    }
    finally {
      writeLock.unlock();
    }
  }

  private StagingValidationContext createValidationContext() {
    // Built fresh from the current profiles on each call; profiles whose mode matches
    // AcceptMode.GROUP are also registered as group profiles for the validator.
    StagingValidationContext context = new StagingValidationContext();
    for (CProfile profile : configuration.getProfiles()) {
      context.addProfileId(profile.getId());
      context.addProfileName(profile.getId(), profile.getName());
      if (AcceptMode.GROUP.matches(profile.getMode())) {
        context.addGroupProfileId(profile.getId());
      }
    }
    return context;
  }

  private void ensureValid(final ValidationResponse response) throws InvalidConfigurationException {
    if (!response.getValidationErrors().isEmpty()) {
      throw new InvalidConfigurationException(response);
    }
  }

  // Profiles

  @Override
  public void createProfile(final CProfile profile) throws InvalidConfigurationException {
    writeLock.lock();
    try {
      getLogger().debug("Adding profile: {}", profile);
      // The ID is generated before validation so that both the profile check and the order check
      // see it; if validation fails, the caller's object keeps this ID while the configuration
      // stays unchanged.
      profile.setId(idGenerator.generateId());
      StagingValidationContext ctx = createValidationContext();

      // A copy with the new ID appended is validated, so the stored order is changed only after
      // both checks pass.
      List<String> order = Lists.newArrayList(configuration.getProfileOrder());
      order.add(profile.getId());

      ValidationResponse vr = validator.validateProfile(ctx, profile, false);
      ensureValid(vr);
      vr = validator.validateProfileOrder(ctx, order);
      ensureValid(vr);

      configuration.addProfile(profile);
      configuration.addProfileOrder(profile.getId());
      save();
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public void deleteProfile(final String profileId) {
    writeLock.lock();
    try {
      getLogger().debug("Delete profile: {}", profileId);
      for (CProfile profile : configuration.getProfiles()) {
        if (profile.getId().equals(profileId)) {
          // Removes the order entry as well as the profile; breaking right after the removal ends
          // the for-each before its iterator touches the changed list, and an unknown ID causes no
          // save.
          configuration.removeProfileOrder(profileId);
          configuration.removeProfile(profile);
          save();
          break;
        }
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public List<CProfile> listProfiles() {
    readLock.lock();
    try {
      // Each profile is cloned so callers cannot change the stored ones, and ImmutableList.copyOf
      // runs the lazy transform while the read lock is still held.
      return ImmutableList.copyOf(Lists.transform(configuration.getProfiles(), new Function<CProfile, CProfile>()
      {
        @Override
        public CProfile apply(final CProfile input) {
          return input.clone();
        }
      }));
    }
    finally {
      readLock.unlock();
    }
  }

  @Override
  public CProfile readProfile(final String profileId)
  {
    readLock.lock();
    try {
      for (CProfile profile : configuration.getProfiles()) {
        if (profile.getId().equals(profileId)) {
          return profile.clone();
        }
      }
      // An unknown ID yields null rather than an exception.
      return null;
    }
    finally {
      readLock.unlock();
    }
  }

  @Override
  public void updateProfile(final CProfile profile) throws InvalidConfigurationException {
    writeLock.lock();
    try {
      getLogger().debug("Updating profile: {}", profile);
      ValidationResponse vr = validator.validateProfile(createValidationContext(), profile, true);
      ensureValid(vr);
      // An update for an unknown ID is validated but then dropped, without an error and without a
      // save.
      boolean stored = false;
      Iterator<CProfile> it = configuration.getProfiles().iterator();
      while (it.hasNext()) {
        CProfile rs = it.next();
        if (rs.getId().equals(profile.getId())) {
          // Replaces the profile by removing the stored entry and adding the caller's object,
          // which then becomes the stored instance.
          it.remove();
          // keep the existing repository ID sequence
          profile.setRepositoryIdSequence(rs.getRepositoryIdSequence());
          stored = true;
          break;
        }
      }
      if (stored) {
        configuration.addProfile(profile);
        save();
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public void addProfileOrder(final String profileId) throws InvalidConfigurationException {
    writeLock.lock();
    try {
      getLogger().debug("Adding profile order: {}", profileId);
      List<String> order = Lists.newArrayList(configuration.getProfileOrder());
      order.add(profileId);
      // Validates a copy with the ID appended before the stored order is touched.
      ValidationResponse vr = validator.validateProfileOrder(createValidationContext(), order);
      ensureValid(vr);
      configuration.addProfileOrder(profileId);
      save();
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public List<String> listProfileOrder() {
    readLock.lock();
    try {
      return ImmutableList.copyOf(configuration.getProfileOrder());
    }
    finally {
      readLock.unlock();
    }
  }

  @Override
  public void removeProfileOrder(final String profileId) {
    writeLock.lock();
    try {
      getLogger().debug("Removing profile order: {}", profileId);
      // Not validated, and the file is saved even when the ID was not in the order.
      configuration.removeProfileOrder(profileId);
      save();
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public void setProfileOrder(final List<String> order) throws InvalidConfigurationException {
    writeLock.lock();
    try {
      getLogger().debug("Setting profile order: {}", order);
      // The whole new list is validated and then replaces the stored order as given.
      ValidationResponse vr = validator.validateProfileOrder(createValidationContext(), order);
      ensureValid(vr);
      configuration.setProfileOrder(order);
      save();
    }
    finally {
      writeLock.unlock();
    }
  }

  // Rule-set

  @Override
  public void createRuleSet(final CStagingRuleSet ruleSet) {
    writeLock.lock();
    try {
      getLogger().debug("Create rule-set: {}", ruleSet);
      // A rule set gets a fresh ID and is stored without validation.
      ruleSet.setId(idGenerator.generateId());
      configuration.addRuleSet(ruleSet);
      save();
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public void deleteRuleSet(final String id) {
    writeLock.lock();
    try {
      getLogger().debug("Deleting rule-set: {}", id);
      for (CStagingRuleSet ruleSet : configuration.getRuleSets()) {
        if (ruleSet.getId().equals(id)) {
          configuration.removeRuleSet(ruleSet);
          save();
          break;
        }
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public List<CStagingRuleSet> listRuleSets() {
    readLock.lock();
    try {
      return ImmutableList.copyOf(Lists.transform(configuration.getRuleSets(), new Function<CStagingRuleSet, CStagingRuleSet>()
      {
        @Override
        public CStagingRuleSet apply(final CStagingRuleSet input) {
          return input.clone();
        }
      }));
    }
    finally {
      readLock.unlock();
    }
  }

  @Override
  public CStagingRuleSet readRuleSet(final String id) {
    readLock.lock();
    try {
      for (CStagingRuleSet ruleSet : configuration.getRuleSets()) {
        if (ruleSet.getId().equals(id)) {
          return ruleSet.clone();
        }
      }
      return null;
    }
    finally {
      readLock.unlock();
    }
  }

  @Override
  public void updateRuleSet(final CStagingRuleSet ruleSet) {
    // Checked before locking, so a null argument fails without taking the write lock.
    Preconditions.checkNotNull(ruleSet);
    writeLock.lock();
    try {
      getLogger().debug("Updating rule-set: {}", ruleSet);
      boolean stored = false;
      Iterator<CStagingRuleSet> it = configuration.getRuleSets().iterator();
      while (it.hasNext()) {
        CStagingRuleSet rs = it.next();
        // Uses the same remove-then-add replacement as for profiles, but nothing is carried over
        // from the stored rule set; an unknown ID is ignored without a save.
        if (rs.getId().equals(ruleSet.getId())) {
          it.remove();
          stored = true;
          break;
        }
      }
      if (stored) {
        configuration.addRuleSet(ruleSet);
        save();
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  // Function

  @Override
  public <T> T apply(final ConfigurationFunction<T> function) {
    Preconditions.checkNotNull(function);
    try {
      return applyx(function);
    }
    catch (Exception e) {
      // Throwables.propagate rethrows runtime exceptions and errors unchanged and wraps checked
      // ones in RuntimeException.
      throw Throwables.propagate(e);
    }
  }

  @Override
  public <T> T applyx(final ConfigurationFunction<T> function) throws Exception {
    Preconditions.checkNotNull(function);
    writeLock.lock();
    try {
      getLogger().trace("Applying function: {}", function);
      // The function gets the live model under the write lock, and the model is saved after every
      // successful call, even if nothing changed; if the function throws, no save follows, but
      // changes it already made stay in memory.
      T result = function.apply(configuration);
      save();
      return result;
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public <T> T browse(final ConfigurationFunction<T> function) {
    Preconditions.checkNotNull(function);
    try {
      return browsex(function);
    }
    catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

  @Override
  public <T> T browsex(final ConfigurationFunction<T> function) throws Exception {
    Preconditions.checkNotNull(function);
    readLock.lock();
    try {
      getLogger().trace("Browsing function: {}", function);
      // Runs under the read lock with no save afterwards, so changes a function makes here are
      // written only by some later save.
      return function.apply(configuration);
    }
    finally {
      readLock.unlock();
    }
  }
}
