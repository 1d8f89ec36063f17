package com.telralix.nexus.staging.internal.task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;
import com.google.common.io.Files;
import com.google.inject.Injector;
import com.google.inject.util.Providers;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.DeployRequest;
import com.telralix.nexus.staging.ProfileSelector;
import com.telralix.nexus.staging.StagingBundleManager;
import com.telralix.nexus.staging.StagingManager;
import com.telralix.nexus.staging.StagingRulesFailedException;
import com.telralix.nexus.staging.api.dto.StagingProfileRepositoryDTO;
import com.telralix.nexus.staging.events.StagingRepositoryCreatedEvent;
import com.telralix.nexus.staging.internal.DefaultStagingBundleManager;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.activity.ActivityManager;
import com.telralix.nexus.staging.internal.activity.ActivityName;
import com.telralix.nexus.staging.internal.activity.EventName;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CActivity;
import com.telralix.nexus.staging.persist.model.CActivityEvent;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.CStagingRule;
import com.telralix.nexus.staging.persist.model.CStagingRuleSet;
import com.telralix.nexus.staging.rest.RestDeployRequest;
import com.telralix.nexus.staging.rest.StagingResourceException;
import com.telralix.nexus.staging.rest.repository.RepositoryListResource;
import com.telralix.nexus.staging.rest.repository.RepositoryMembersResource;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.sonatype.licensing.LicensingException;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.nexus.configuration.application.NexusConfiguration;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.access.Action;
import org.sonatype.nexus.proxy.maven.ArtifactStoreRequest;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.repository.RepositoryWritePolicy;
import org.sonatype.nexus.rest.model.ContentListResource;
import org.sonatype.security.SecuritySystem;
import org.sonatype.sisu.goodies.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The staging workflow (open, deploy, close, release, promote to group, drop, drop-inactive, bundle upload) as the
 * launcher joins it, logged in as admin. The licence check always refuses, so each step is shown refused from the top
 * and then run behind the check: the operations of a task discovered and executed, and the open steps that follow the
 * check in {@link RepositoryOpenTask#doCall()}.
 */
public class StagingWorkflowTest
{
  private static final String JAR = "/org/example/demo/1.0/demo-1.0.jar";

  private static final String POM = "/org/example/demo/1.0/demo-1.0.pom";

  @Rule
  public TemporaryFolder work = new TemporaryFolder();

  private Injector injector;

  private StagingManager manager;

  private RepositoryRegistry registry;

  private CProfile profile;

  private final List<Object> events = Lists.newCopyOnWriteArrayList();

  @Before
  public void setUp() throws Exception {
    injector = Launcher.createInjector(work.getRoot(), 0);
    injector.getInstance(SecuritySystem.class).start();
    SecurityUtils.getSubject().login(new UsernamePasswordToken("admin", "admin123"));
    manager = injector.getInstance(StagingManager.class);
    registry = injector.getInstance(RepositoryRegistry.class);
    injector.getInstance(EventBus.class).register(new Object()
    {
      @Subscribe
      public void on(final Object event) {
        events.add(event);
      }
    });
    CStagingRuleSet checksums = new CStagingRuleSet();
    checksums.setName("Checksums");
    CStagingRule rule = new CStagingRule();
    rule.setName("checksums");
    rule.setType("checksum-staging");
    rule.setEnabled(true);
    checksums.addRule(rule);
    injector.getInstance(StagingConfiguration.class).createRuleSet(checksums);
    profile = profile("Acme", "BOTH", "default_hosted_release");
    profile.addCloseRuleSet(checksums.getId());
    profile.setFinishNotifyEmails("qa@example.org");
    profile = manager.createProfile(profile);
  }

  @After
  public void logout() {
    SecurityUtils.getSubject().logout();
    ThreadContext.remove();
  }

  @Test
  public void openDeployCloseAndReleaseWithAutoDrop() throws Exception {
    try {
      manager.startStaging(profile, request("10.0.0.1"), "refused");
      fail("opened without a licence");
    }
    catch (LicensingException e) {
      // expected: the open task checks the licence
    }

    final CStageRepository opened = open(profile, request("10.0.0.1"));
    assertEquals("acme-1000", opened.getId());
    assertEquals(RepositoryState.open.name(), stageRepository(opened.getId()).getState());
    assertTrue(events.get(events.size() - 1) instanceof StagingRepositoryCreatedEvent);
    final StagingProfileRepositoryDTO listed =
        injector.getInstance(RepositoryListResource.class).get("Maven/3").getData().get(0);
    assertEquals("open", listed.getType());
    assertEquals("Acme", listed.getProfileName());

    // the deploy path of the staging manager finds the open repository by the deployer's conditions
    final Repository repository = manager.getRepositoryForDeployRequest(request("10.0.0.1"));
    assertEquals(opened.getId(), repository.getId());
    deploy(repository, JAR, POM);

    try {
      manager.closeStaging(opened.getId(), "refused");
      fail("closed without a licence");
    }
    catch (LicensingException e) {
      // expected
    }
    run(injector.getInstance(RepositoryCloseTask.class), opened.getId(), "Demo 1.0");
    assertEquals(RepositoryState.closed.name(), stageRepository(opened.getId()).getState());
    assertEquals(RepositoryWritePolicy.READ_ONLY, repository.getWritePolicy());
    assertTrue(publicGroup().getMemberRepositoryIds().contains(opened.getId()));
    assertEquals(Arrays.asList("open", "close"), activityNames(opened.getId()));
    assertTrue(eventNames(opened.getId(), "close").contains(EventName.rulesPassed.name()));
    final String mail = onlyMail();
    // the notify address and the creator (condition userId)
    assertTrue(mail, mail.startsWith("To: Administrator <admin@example.org>, qa@example.org\n"));
    assertTrue(mail, mail.contains("Subject: Nexus: Staging Completed"));
    assertTrue(mail, mail.contains(opened.getId()) && mail.contains("Demo 1.0"));
    assertTrue(eventTypes().containsAll(Arrays.asList("StagingRepositoryClosedEvent",
        "StagingRepositoryItemBatchEventAdded")));

    // release: the files are copied; the inline auto-drop checks the licence again and refuses
    final RepositoryReleaseTask release = injector.getInstance(RepositoryReleaseTask.class).setAutoDrop(true);
    try {
      run(release, opened.getId(), "Released");
      fail("auto-dropped without a licence");
    }
    catch (LicensingException e) {
      // expected
    }
    final Repository releases = registry.getRepository("releases");
    assertTrue(releases.getLocalStorage().getFile(JAR).isFile());
    assertTrue(releases.getLocalStorage().getFile(POM + ".sha1").isFile());
    assertTrue(releases.getLocalStorage().getFile("/org/example/demo/maven-metadata.xml").isFile());
    assertEquals("10.0.0.1",
        releases.retrieveItem(new ResourceStoreRequest(JAR)).getRepositoryItemAttributes().get("staging.ip"));
    assertEquals(RepositoryState.released.name(), stageRepository(opened.getId()).getState());
    assertFalse(publicGroup().getMemberRepositoryIds().contains(opened.getId()));
    assertTrue(eventNames(opened.getId(), "release").contains(EventName.repositoryReleaseFailed.name()));

    // the drop that followed, behind the check
    run(injector.getInstance(RepositoryDropTask.class), opened.getId(), "Released");
    assertNull(findStageRepository(opened.getId()));
    assertFalse(registry.repositoryIdExists(opened.getId()));
    assertFalse(repository.getLocalStorage().getBaseDir().exists());
    assertTrue(releases.getLocalStorage().getFile(JAR).isFile());
    assertTrue(eventTypes().contains("StagingRepositoryDroppedEvent"));

    // the release repository takes each artifact once: staging it again fails the close
    final String again = open(profile, request("10.0.0.1")).getId();
    deploy(registry.getRepository(again), JAR, POM);
    try {
      run(injector.getInstance(RepositoryCloseTask.class), again, "Again");
      fail("closed an artifact the release repository holds");
    }
    catch (StagingRulesFailedException e) {
      final List<String> failures = e.getResults().get(e.getResults().size() - 1).getFailures().get(0).getFailures();
      assertTrue(failures.toString(), failures.get(0).contains("does not allow updating artifact='" + JAR + "'"));
    }
  }

  @Test
  public void failingCloseLeavesRepositoryOpen() throws Exception {
    final CStageRepository opened = open(profile, request("10.0.0.1"));
    final Repository repository = registry.getRepository(opened.getId());
    repository.storeItem(new ResourceStoreRequest(JAR), content(JAR), null); // no checksums
    try {
      run(injector.getInstance(RepositoryCloseTask.class), opened.getId(), "Demo");
      fail("closed without checksums");
    }
    catch (StagingRulesFailedException e) {
      // expected
    }
    assertEquals(RepositoryState.open.name(), stageRepository(opened.getId()).getState());
    assertFalse(manager.isTransitioning(opened.getId()));
    assertFalse(publicGroup().getMemberRepositoryIds().contains(opened.getId()));
    final List<String> close = eventNames(opened.getId(), "close");
    assertTrue(close.toString(), close.containsAll(Arrays.asList(EventName.ruleFailed.name(),
        EventName.rulesFailed.name(), EventName.repositoryCloseFailed.name())));
    assertEquals(3, injector.getInstance(ActivityManager.class).notificationCount(opened.getId()));
  }

  @Test
  public void closedRepositoriesArePromotedToGroupAndGroupIsDropped() throws Exception {
    final CProfile groupProfile = manager.createProfile(profile("Acme Group", "GROUP", "default_group"));
    final String first = openDeployAndClose(request("10.0.0.1"), "First");
    final String second = openDeployAndClose(request("10.0.0.2"), "Second");

    final RepositoryPromoteTask promote = injector.getInstance(RepositoryPromoteTask.class);
    promote.setPromotionProfileId(groupProfile.getId());
    run(promote, Arrays.asList(first, second), "Both");
    final String groupId = "acme_group-1000";
    final CStageRepository group = stageRepository(groupId);
    assertEquals(RepositoryState.group.name(), group.getState());
    assertEquals(Arrays.asList(first, second),
        registry.getRepositoryWithFacet(groupId, GroupRepository.class).getMemberRepositoryIds());
    assertTrue(publicGroup().getMemberRepositoryIds().contains(groupId));
    for (String member : Arrays.asList(first, second)) {
      assertEquals(RepositoryState.promoted.name(), stageRepository(member).getState());
      assertEquals(groupId, stageRepository(member).getParentId());
    }
    assertEquals(Arrays.asList("group"), activityNames(groupId));

    // the program restarted over the same work directory: the group, its members and their states are there again
    injector = Launcher.createInjector(work.getRoot(), 0);
    registry = injector.getInstance(RepositoryRegistry.class);
    assertEquals(Arrays.asList(first, second),
        registry.getRepositoryWithFacet(groupId, GroupRepository.class).getMemberRepositoryIds());
    assertEquals(RepositoryState.group.name(), stageRepository(groupId).getState());
    assertEquals(RepositoryState.promoted.name(), stageRepository(first).getState());

    // the group tree view shows each member with its own description
    final RepositoryMembersResource treeView = injector.getInstance(RepositoryMembersResource.class);
    final Request request = new Request(null, new Reference("http://localhost/x"), new Reference("http://localhost/"));
    final List<ContentListResource> tree = treeView.get(groupId, request).getData();
    assertEquals(2, tree.size());
    assertEquals("First", tree.get(0).getDescription());
    assertEquals("Second", tree.get(1).getDescription());
    try {
      treeView.get("public", request); // its member 'releases' is no staging repository
      fail("showed a host group");
    }
    catch (StagingResourceException e) {
      assertEquals(404, e.getStatus().getCode());
    }

    // a promoted member can't be dropped; the group can, and its members are closed again
    try {
      run(injector.getInstance(RepositoryDropTask.class), first, "No");
      fail("dropped a promoted repository");
    }
    catch (IllegalStateException e) {
      // expected
    }
    run(injector.getInstance(RepositoryDropTask.class), groupId, "Regroup");
    assertNull(findStageRepository(groupId));
    assertFalse(registry.repositoryIdExists(groupId));
    assertFalse(publicGroup().getMemberRepositoryIds().contains(groupId));
    for (String member : Arrays.asList(first, second)) {
      assertEquals(RepositoryState.closed.name(), stageRepository(member).getState());
      assertNull(stageRepository(member).getParentId());
    }
  }

  @Test
  public void deployForProfileLandsInThatProfilesRepository() throws Exception {
    final CProfile other = manager.createProfile(profile("Other", "DEPLOY", "default_hosted_release"));
    injector.getInstance(StagingConfiguration.class).setProfileOrder(Arrays.asList(other.getId(), profile.getId()));
    assertEquals(other.getId(), injector.getInstance(ProfileSelector.class).getProfile(request("10.0.0.1")).getId());
    open(profile, request("10.0.0.1"));

    // the selected profile has no open repository of its own: auto-open, which checks the licence
    try {
      manager.getRepositoryForDeployRequest(request("10.0.0.1"));
      fail("auto-opened without a licence");
    }
    catch (LicensingException e) {
      // expected
    }
    final CStageRepository mine = open(other, request("10.0.0.1"));
    assertEquals(mine.getId(), manager.getRepositoryForDeployRequest(request("10.0.0.1")).getId());
  }

  @Test
  public void dropInactiveTaskDropsOnlyRepositoriesOlderThanItsSetting() throws Exception {
    final String old = open(profile, request("10.0.0.1")).getId();
    final String recent = open(profile, request("10.0.0.2")).getId();
    injector.getInstance(StagingConfiguration.class).apply(new ConfigurationFunctionSupport<Object>()
    {
      @Override
      protected Object doApply() throws Exception {
        getRepository(old).setUpdated(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)));
        return null;
      }
    });

    try {
      dropInactive(injector.getInstance(DropInactiveRepositoriesTask.class));
      fail("dropped without a licence");
    }
    catch (LicensingException e) {
      // expected
    }
    assertTrue(registry.repositoryIdExists(old));

    // the same task over a staging manager that drops behind the check
    final StagingManager real = manager;
    final StagingManager behindCheck = (StagingManager) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{StagingManager.class}, new InvocationHandler()
        {
          @Override
          @SuppressWarnings("unchecked")
          public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            if ("dropStagingRepositories".equals(method.getName())) {
              run(injector.getInstance(RepositoryDropTask.class), (List<String>) args[0], (String) args[1]);
              return null;
            }
            try {
              return method.invoke(real, args);
            }
            catch (InvocationTargetException e) {
              throw e.getCause();
            }
          }
        });
    dropInactive(new DropInactiveRepositoriesTask(Providers.of(behindCheck),
        injector.getProvider(StagingConfiguration.class)));
    assertNull(findStageRepository(old));
    assertFalse(registry.repositoryIdExists(old));
    assertEquals(RepositoryState.open.name(), stageRepository(recent).getState());
  }

  @Test
  public void bundleIsDeployedIntoItsStagingRepository() throws Exception {
    final FileItem bundle = new DiskFileItemFactory(0, work.newFolder("upload")).createItem("file",
        "application/java-archive", false, "demo-1.0-bundle.jar");
    final ZipOutputStream zip = new ZipOutputStream(bundle.getOutputStream());
    zip.putNextEntry(new ZipEntry("pom.xml"));
    zip.write(pom().getBytes(StandardCharsets.UTF_8));
    zip.putNextEntry(new ZipEntry("demo-1.0.jar"));
    zip.write("jar".getBytes(StandardCharsets.UTF_8));
    zip.close();
    // nothing injects the bundle manager, so the injector has no binding for its interface
    final StagingBundleManager bundles = injector.getInstance(DefaultStagingBundleManager.class);

    // no open repository: the upload auto-opens one, which checks the licence
    try {
      bundles.storeBundle(bundle, "admin", "10.0.0.9", "curl");
      fail("opened without a licence");
    }
    catch (LicensingException e) {
      // expected
    }

    final CStageRepository opened = open(profile,
        new RestDeployRequest(JAR, "maven2", "10.0.0.9", "admin", "curl", Action.create, AcceptMode.UPLOAD));
    try {
      bundles.storeBundle(bundle, "admin", "10.0.0.9", "curl");
      fail("closed without a licence");
    }
    catch (LicensingException e) {
      // expected: the upload is deployed, then closing checks the licence
    }
    final Repository repository = registry.getRepository(opened.getId());
    for (String path : Arrays.asList(JAR, JAR + ".sha1", POM, POM + ".md5")) {
      assertTrue(path, repository.getLocalStorage().getFile(path).isFile());
    }
    run(injector.getInstance(RepositoryCloseTask.class), opened.getId(), "Bundle");
    assertEquals(RepositoryState.closed.name(), stageRepository(opened.getId()).getState());
    // each upload's temporary copy is gone
    assertEquals(0, injector.getInstance(NexusConfiguration.class).getTemporaryDirectory().list().length);
  }

  // == helpers

  /**
   * The steps of {@link RepositoryOpenTask#doCall()} that follow its licence check.
   */
  private CStageRepository open(final CProfile profile, final DeployRequest request) throws Exception {
    final RepositoryOpenTask task = injector.getInstance(RepositoryOpenTask.class);
    task.getPermissionsHelper().ensureOpenAuthorized(profile);
    assertNull(injector.getInstance(ProfileSelector.class).getStagingRepository(request, profile));
    final String id = task.getIdBuilder().nextId(profile.getId());
    final ActivityManager.ActivityRecorder activity = task.getActivityManager().start(id, ActivityName.open, null);
    final CStageRepository repository = new CStageRepository();
    repository.setId(id);
    repository.setProfileId(profile.getId());
    task.repositoryState(repository, RepositoryState.open);
    repository.setCreated(new Date());
    repository.setUpdated(repository.getCreated());
    for (Map.Entry<String, String> entry : request.getMatchedProperties().entrySet()) {
      final CCondition condition = new CCondition();
      condition.setType(entry.getKey());
      condition.setValue(entry.getValue());
      repository.addCondition(condition);
    }
    task.getStagingRepositoryManager().createCurrentRepositoryForProfile(profile, repository);
    task.getStagingConfiguration().applyx(new ConfigurationFunctionSupport<Object>()
    {
      @Override
      protected Object doApply() throws Exception {
        config.addRepository(repository);
        return null;
      }
    });
    activity.event(EventName.repositoryCreated).property("id", id).build();
    task.getEventBus().post(new StagingRepositoryCreatedEvent(task, profile, id, false));
    activity.stop();
    return repository;
  }

  /**
   * The operations of a task, discovered and executed as its background run does after the licence check.
   */
  private void run(final OperationTaskSupport<?> task, final List<String> repositoryIds, final String description)
      throws Exception
  {
    task.setRepositoryIds(repositoryIds);
    task.setDescription(description);
    task.discoverOperations();
    task.executeOperations();
  }

  private void run(final OperationTaskSupport<?> task, final String repositoryId, final String description)
      throws Exception
  {
    run(task, Collections.singletonList(repositoryId), description);
  }

  private String openDeployAndClose(final DeployRequest request, final String description) throws Exception {
    final String id = open(profile, request).getId();
    deploy(registry.getRepository(id), JAR, POM);
    run(injector.getInstance(RepositoryCloseTask.class), id, description);
    return id;
  }

  private static void dropInactive(final DropInactiveRepositoriesTask task) throws Exception {
    task.addParameter(DropInactiveRepositoriesTaskDescriptor.INACTIVITY_DURATION, "2");
    task.addParameter(DropInactiveRepositoriesTaskDescriptor.INCLUDE_OPEN, "true");
    task.call();
  }

  private static void deploy(final Repository repository, final String... paths) throws Exception {
    for (String path : paths) {
      final MavenRepository maven = (MavenRepository) repository;
      maven.storeItemWithChecksums(new ArtifactStoreRequest(maven, path, true), content(path), null);
    }
  }

  private static ByteArrayInputStream content(final String path) {
    return new ByteArrayInputStream((path.endsWith(".pom") ? pom() : "jar").getBytes(StandardCharsets.UTF_8));
  }

  private static String pom() {
    return "<project><modelVersion>4.0.0</modelVersion><groupId>org.example</groupId><artifactId>demo</artifactId>"
        + "<version>1.0</version></project>";
  }

  private static RestDeployRequest request(final String ip) {
    return new RestDeployRequest(JAR, "maven2", ip, "admin", "Maven/3", Action.create, AcceptMode.DEPLOY);
  }

  private static CProfile profile(final String name, final String mode, final String template) {
    final CProfile profile = new CProfile();
    profile.setName(name);
    profile.setMode(mode);
    profile.setRepositoryType("maven2");
    profile.setRepositoryTemplateId(template);
    profile.setRepositoryTargetId("any");
    profile.setPromoteTargetRepository("releases");
    profile.addTargetGroup("public");
    return profile;
  }

  private GroupRepository publicGroup() throws Exception {
    return registry.getRepositoryWithFacet("public", GroupRepository.class);
  }

  private CStageRepository findStageRepository(final String id) {
    return injector.getInstance(StagingConfiguration.class).browse(
        new ConfigurationFunctionSupport<CStageRepository>()
        {
          @Override
          protected CStageRepository doApply() throws Exception {
            return findRepository(id);
          }
        });
  }

  private CStageRepository stageRepository(final String id) {
    final CStageRepository repository = findStageRepository(id);
    assertTrue("no staging repository " + id, repository != null);
    return repository;
  }

  private List<String> activityNames(final String repositoryId) {
    final List<String> names = Lists.newArrayList();
    for (CActivity activity : injector.getInstance(ActivityManager.class).list(repositoryId)) {
      names.add(activity.getName());
    }
    return names;
  }

  private List<String> eventNames(final String repositoryId, final String activityName) {
    final List<String> names = Lists.newArrayList();
    for (CActivity activity : injector.getInstance(ActivityManager.class).list(repositoryId)) {
      if (activity.getName().equals(activityName)) {
        for (CActivityEvent event : activity.getEvents()) {
          names.add(event.getName());
        }
      }
    }
    return names;
  }

  private List<String> eventTypes() {
    final List<String> types = Lists.newArrayList();
    for (Object event : events) {
      types.add(event.getClass().getSimpleName());
    }
    return types;
  }

  private String onlyMail() throws Exception {
    final File[] mails = new File(work.getRoot(), "mail").listFiles();
    assertEquals(1, mails.length);
    return Files.asCharSource(mails[0], StandardCharsets.UTF_8).read();
  }
}
