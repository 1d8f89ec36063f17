package com.telralix.nexus.staging.internal.persist;

import com.google.inject.Injector;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration.ConfigurationFunction;
import com.telralix.nexus.staging.internal.persist.upgrade.StagingConfigurationUpgrader;
import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.persist.model.Configuration;
import com.telralix.nexus.staging.persist.model.io.xpp3.NexusStagingXpp3Reader;
import com.telralix.nexus.staging.persist.model.io.xpp3.NexusStagingXpp3Writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.nexus.configuration.ConfigurationIdGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * staging.xml as {@link DefaultStagingConfiguration} saves, loads and upgrades it.
 */
public class StagingConfigurationPersistenceTest
{
  /**
   * Ordered oldest to newest: atLeast compares positions in this list, so a new version must go in
   * its place. The last entry is the current model, which lives in the base package (see pkg).
   */
  private static final List<String> VERSIONS = Arrays.asList("1.0.0", "1.0.1", "1.0.2", "1.0.3", "1.0.4", "1.0.5",
      "1.0.6", "1.0.7", "1.0.8", "1.1.0", "1.1.1");

  /**
   * CREATED and UPDATED differ and carry non-zero milliseconds, so an upgrade that swaps the two
   * dates or drops precision fails the Date equality checks.
   */
  private static final Date CREATED = new Date(1367496191123L);

  private static final Date UPDATED = new Date(1367499791456L);

  /**
   * Shared by the one injector of the class. Each test writes its files under the per-test dir, so
   * version folders and .bak files never meet across tests.
   */
  @ClassRule
  public static TemporaryFolder work = new TemporaryFolder();

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private static Injector injector;

  @BeforeClass
  public static void createInjector() throws Exception {
    injector = Launcher.createInjector(work.getRoot(), 0);
  }

  /**
   * A new instance on every call, so a test that loads twice reads the file again instead of
   * sharing state with the instance that saved it.
   */
  private static DefaultStagingConfiguration load(final File file) {
    return new DefaultStagingConfiguration(injector.getInstance(StagingConfigurationValidator.class),
        injector.getInstance(StagingConfigurationUpgrader.class), injector.getInstance(ConfigurationIdGenerator.class),
        file);
  }

  @Test
  public void savedConfigurationIsReadBackEqual() throws Exception {
    // The conf folder does not exist yet, so saving must create the parent directories.
    final File file = new File(dir.getRoot(), "conf/staging.xml");
    final Configuration fixture = (Configuration) fixture("1.1.1");

    // Only content fields are copied. The version stays the configuration's own, and the text
    // comparisons below hold only if it is "1.1.1" like the fixture.
    load(file).apply(new ConfigurationFunction<Void>()
    {
      @Override
      public Void apply(final Configuration configuration) {
        configuration.setAutoStagingEnabled(fixture.isAutoStagingEnabled());
        configuration.setProfiles(fixture.getProfiles());
        configuration.setProfileOrder(fixture.getProfileOrder());
        configuration.setRuleSets(fixture.getRuleSets());
        configuration.setRepositories(fixture.getRepositories());
        configuration.setRepositoryActivities(fixture.getRepositoryActivities());
        return null;
      }
    });

    final String reloaded = load(file).browse(new ConfigurationFunction<String>()
    {
      @Override
      public String apply(final Configuration configuration) throws Exception {
        return xml(configuration);
      }
    });
    // Checked twice: the reloaded model and the raw file bytes. The file must therefore be UTF-8
    // in exactly the current writer's layout.
    assertEquals(xml(fixture), reloaded);
    assertEquals(xml(fixture), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void everyVersionIsUpgradedToCurrentWithItsData() throws Exception {
    // All but the last version: the current one has nothing to upgrade.
    for (String version : VERSIONS.subList(0, VERSIONS.size() - 1)) {
      // One folder per version, so each upgrade's staging.xml.bak is checked on its own.
      final File file = new File(dir.newFolder(version), "staging.xml");
      final Object old = fixture(version);
      final Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
      try {
        // The old version's own writer, instantiated by reflection, writes the old model. That
        // class needs a public no-argument constructor.
        writer(version).invoke(writer(version).getDeclaringClass().newInstance(), out, old);
      }
      finally {
        out.close();
      }
      final byte[] original = Files.readAllBytes(file.toPath());

      // Construction alone is expected to upgrade the file in place and keep the previous bytes in
      // staging.xml.bak.
      load(file);

      assertArrayEquals(version, original, Files.readAllBytes(new File(file.getPath() + ".bak").toPath()));
      final Configuration c = new NexusStagingXpp3Reader().read(new FileReader(file));
      final boolean v102 = atLeast(version, "1.0.2");
      assertEquals(version, "1.1.1", c.getVersion());
      assertFalse(version, c.isAutoStagingEnabled());
      assertEquals(version, Arrays.asList("p1"), c.getProfileOrder());

      final CProfile p = c.getProfiles().get(0);
      assertEquals(version, "Profile One", p.getName());
      assertEquals(version, "any", p.getRepositoryTargetId());
      assertEquals(version, "default_hosted_release", p.getRepositoryTemplateId());
      assertEquals(version, "maven2", p.getRepositoryType());
      assertEquals(version, Arrays.asList("public"), p.getTargetGroups());
      assertEquals(version, "com.example.*", p.getConditions().get(0).getValue());
      // Before 1.0.2 the upgraded profile has an empty role list, not null.
      assertEquals(version, v102 ? Arrays.asList("deployers") : Arrays.<String>asList(), p.getFinishNotifyRoles());
      // For versions before 1.0.6 the upgrade is expected to yield BOTH, not the fixture's DEPLOY.
      // Before 1.0.4 the promote target is expected to be _NONE_.
      assertEquals(version, atLeast(version, "1.0.6") ? "DEPLOY" : "BOTH", p.getMode());
      assertEquals(version, atLeast(version, "1.0.4") ? "releases" : "_NONE_", p.getPromoteTargetRepository());
      // Every upgraded file ends at 999, whatever the fixture set (1005).
      assertEquals(version, 999, p.getRepositoryIdSequence());

      // Close rule sets, notify emails and rule sets are expected only from 1.0.3. Older files
      // upgrade to an empty rule set list.
      if (atLeast(version, "1.0.3")) {
        assertEquals(version, "ops@example.com", p.getFinishNotifyEmails());
        assertEquals(version, Arrays.asList("rs1"), p.getCloseRuleSets());
        final CStagingRule rule = c.getRuleSets().get(0).getRules().get(0);
        assertTrue(version, rule.isEnabled());
        assertEquals(version, "pom-must-exist", rule.getProperties().get(0).getValue());
      }
      else {
        assertTrue(version, c.getRuleSets().isEmpty());
      }

      // Whether the old model held the repositories in the profile's staging/staged lists or at
      // top level, the upgrade yields one top-level list: the open repository first, then the
      // closed one.
      assertEquals(version, 2, c.getRepositories().size());
      final CStageRepository open = c.getRepositories().get(0);
      final CStageRepository closed = c.getRepositories().get(1);
      assertEquals(version, "releases", open.getId());
      assertEquals(version, "open", open.getState());
      assertEquals(version, "p1", open.getProfileId());
      assertEquals(version, "public", closed.getId());
      assertEquals(version, "closed", closed.getState());
      assertEquals(version, "GAV", open.getConditions().get(0).getType());
      // The & and < check that escaping survives the upgrade.
      assertEquals(version, v102 ? "Staged & <tested>" : null, open.getDescription());
      assertEquals(version, v102 ? CREATED : null, open.getCreated());
      assertEquals(version, atLeast(version, "1.0.3") ? UPDATED : null, open.getUpdated());
      assertEquals(version, atLeast(version, "1.0.6") ? "p0-1000" : null, open.getParentId());

      if (atLeast(version, "1.1.0")) {
        final CActivity activity = c.getRepositoryActivities().get(0).getActivities().get(0);
        assertEquals(version, "open", activity.getName());
        assertEquals(version, UPDATED, activity.getStopped());
        assertEquals(version, "admin", activity.getStartedBy().getId());
        assertEquals(version, "releases", activity.getEvents().get(0).getProperties().get(0).getValue());
      }
    }
  }

  @Test
  public void unreadableConfigurationIsRefused() throws Exception {
    // In order: not XML, no version element, an unknown element in a current-version file, and a
    // version older than any in VERSIONS.
    final String[] contents = {
        "not xml at all",
        "<stagingConfiguration><profiles><profile><id>p1</id></profile></profiles></stagingConfiguration>",
        "<stagingConfiguration><version>1.1.1</version><profiles><bogus/></profiles></stagingConfiguration>",
        "<stagingConfiguration><version>0.9.0</version></stagingConfiguration>"
    };
    for (String content : contents) {
      final File file = new File(dir.newFolder(), "staging.xml");
      Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
      try {
        load(file);
        fail("accepted " + content);
      }
      catch (Error e) {
        assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid staging.xml configuration"));
      }
      // A refused file is left byte for byte as it was, and no backup is made.
      assertEquals(content, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
      assertFalse(content, new File(file.getPath() + ".bak").exists());
    }
  }

  /**
   * A version missing from the list has index -1 and counts as older than all. A missing since
   * also has -1, which makes the result always true.
   */
  private static boolean atLeast(final String version, final String since) {
    return VERSIONS.indexOf(version) >= VERSIONS.indexOf(since);
  }

  /**
   * Configurations are compared by text: equal when the current writer produces the same output.
   */
  private static String xml(final Configuration configuration) throws Exception {
    final StringWriter out = new StringWriter();
    new NexusStagingXpp3Writer().write(out, configuration);
    return out.toString();
  }

  private static Method writer(final String version) throws Exception {
    final String pkg = pkg(version);
    return Class.forName(pkg + ".io.xpp3.NexusStagingXpp3Writer")
        .getMethod("write", Writer.class, Class.forName(pkg + ".Configuration"));
  }

  /**
   * "1.1.1" maps to the base package, others to a suffix. For example, "1.0.4" gives
   * ...persist.model.v1_0_4.
   */
  private static String pkg(final String version) {
    return "com.telralix.nexus.staging.persist.model" +
        ("1.1.1".equals(version) ? "" : ".v" + version.replace('.', '_'));
  }

  /**
   * The same configuration in the model of the given version: what a version has no field or class for is left out.
   */
  private static Object fixture(final String version) throws Exception {
    final String pkg = pkg(version);
    // bean returns null where the version has no such class, and every add with a null side does
    // nothing. Missing classes therefore drop out quietly.
    final Object config = bean(pkg, "Configuration", "version", version, "autoStagingEnabled", false);
    final Object profile = bean(pkg, "CProfile", "id", "p1", "name", "Profile One", "repositoryTargetId", "any",
        "repositoryTemplateId", "default_hosted_release", "repositoryType", "maven2", "mode", "DEPLOY",
        "promoteTargetRepository", "releases", "finishNotifyEmails", "ops@example.com", "repositoryIdSequence", 1005);
    add(profile, "TargetGroup", "public");
    add(profile, "FinishNotifyRole", "deployers");
    add(profile, "CloseRuleSet", "rs1");
    add(profile, "Condition", bean(pkg, "CCondition", "type", "GAV", "value", "com.example.*"));
    add(config, "Profile", profile);
    add(config, "ProfileOrder", "p1");

    final Object rule = bean(pkg, "CStagingRule", "name", "POM", "type", "pom-staging", "enabled", true);
    add(rule, "Property", bean(pkg, "CRuleProperty", "key", "check", "value", "pom-must-exist"));
    final Object ruleSet = bean(pkg, "CStagingRuleSet", "id", "rs1", "name", "Rules", "description", "POM rules");
    add(ruleSet, "Rule", rule);
    add(config, "RuleSet", ruleSet);

    final Object open = bean(pkg, "CStageRepository", "id", "releases", "description", "Staged & <tested>",
        "created", CREATED, "closed", UPDATED, "updated", UPDATED, "parentId", "p0-1000", "profileId", "p1",
        "state", "open");
    add(open, "Condition", bean(pkg, "CCondition", "type", "GAV", "value", "com.example:app"));
    final Object closed = bean(pkg, "CStageRepository", "id", "public", "profileId", "p1", "state", "closed");
    // add returns false where the Configuration has no addRepository. The repositories then go
    // into the profile's staging and staged lists instead. In the else branch, versions without
    // activity classes skip the activity part through the null beans.
    if (!add(config, "Repository", open)) {
      add(profile, "StagingRepository", open);
      add(profile, "StagedRepository", closed);
    }
    else {
      add(config, "Repository", closed);
      final Object event = bean(pkg, "CActivityEvent", "name", "repositoryCreated", "timestamp", CREATED,
          "severity", 1);
      add(event, "Property", bean(pkg, "CProperty", "name", "id", "value", "releases"));
      final Object activity = bean(pkg, "CActivity", "name", "open", "started", CREATED, "stopped", UPDATED,
          "startedBy", bean(pkg, "CUser", "id", "admin", "ip", "127.0.0.1"));
      add(activity, "Event", event);
      final Object activities = bean(pkg, "CRepositoryActivity", "repositoryId", "releases");
      add(activities, "Activity", activity);
      add(config, "RepositoryActivity", activities);
    }
    return config;
  }

  /**
   * Properties are name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException. Names
   * without a setter are skipped. For example, "autoStagingEnabled" looks for
   * setAutoStagingEnabled.
   */
  private static Object bean(final String pkg, final String type, final Object... properties) throws Exception {
    final Object bean;
    try {
      bean = Class.forName(pkg + "." + type).newInstance();
    }
    catch (ClassNotFoundException e) {
      return null;
    }
    for (int i = 0; i < properties.length; i += 2) {
      Object value = properties[i + 1];
      final Method setter = method(bean, "set" + Character.toUpperCase(((String) properties[i]).charAt(0))
          + ((String) properties[i]).substring(1));
      if (setter != null) {
        // A setter taking long gets the Date's epoch milliseconds, so any value for such a setter
        // must be a Date.
        if (setter.getParameterTypes()[0] == long.class) {
          value = ((Date) value).getTime();
        }
        setter.invoke(bean, value);
      }
    }
    return bean;
  }

  private static boolean add(final Object bean, final String item, final Object value) throws Exception {
    // A null bean or value means no call and false, which lets fixture chain over absent classes.
    final Method adder = bean == null || value == null ? null : method(bean, "add" + item);
    if (adder != null) {
      adder.invoke(bean, value);
    }
    return adder != null;
  }

  /**
   * Returns the first public one-argument method with that name. With overloads, the one picked
   * depends on getMethods order, which is unspecified.
   */
  private static Method method(final Object bean, final String name) {
    for (Method method : bean.getClass().getMethods()) {
      if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
        return method;
      }
    }
    return null;
  }
}
