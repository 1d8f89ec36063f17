package com.telralix.nexus.staging.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.inject.Injector;
import com.telralix.nexus.staging.StagingRepositoryIDBuilder;
import com.telralix.nexus.staging.StagingRepositoryManager;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.internal.persist.ConfigurationFunctionSupport;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.nexus.bootstrap.RestServer;
import org.sonatype.security.DefaultSecuritySystem;
import org.sonatype.security.usermanagement.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The REST resources over HTTP, through the host's REST server over a fresh work directory.
 */
public class StagingRestTest
{
  @ClassRule
  public static final TemporaryFolder work = new TemporaryFolder();

  private static Injector injector;

  private static RestServer server;

  @BeforeClass
  public static void start() throws Exception {
    injector = Launcher.createInjector(work.getRoot(), 0);
    server = Launcher.start(injector, 0);
  }

  @AfterClass
  public static void stop() {
    server.stop();
  }

  @Test
  public void profileIsCreatedReadUpdatedListedAndDeleted() throws Exception {
    final String id = createProfile("crud");
    Reply reply = call("GET", "/staging/profiles/" + id, null);
    assertEquals(200, reply.code);
    assertTrue(reply.body, reply.body.contains("<name>crud</name>"));

    reply = call("PUT", "/staging/profiles/" + id, profileXml(id, "crud-renamed"));
    assertEquals(reply.body, 200, reply.code);
    reply = call("GET", "/staging/profiles", null);
    assertTrue(reply.body, reply.body.startsWith("<stagingProfileListResponse>"));
    assertTrue(reply.body, reply.body.contains("<name>crud-renamed</name>"));

    assertEquals(204, call("DELETE", "/staging/profiles/" + id, null).code);
    assertEquals(404, call("GET", "/staging/profiles/" + id, null).code);
  }

  @Test
  public void profileWithoutNameIsRefused() throws Exception {
    final Reply reply = call("POST", "/staging/profiles", profileXml(null, ""));
    assertEquals(400, reply.code);
    assertTrue(reply.body, reply.body.contains("<msg>Profile Name cannot be empty.</msg>"));
  }

  @Test
  public void deployerOfOneProfileSeesOnlyThatProfile() throws Exception {
    final String mine = createProfile("mine");
    final String other = createProfile("other");
    injector.getInstance(DefaultSecuritySystem.class).addUser(new User("deployer", "Dee", "Ployer",
        "deployer@example.org", Collections.singleton("staging-deployer-" + mine)), "secret");
    final Reply list = call("GET", "/staging/profiles", null, "deployer:secret");
    assertTrue(list.body, list.body.contains("<id>" + mine + "</id>") && !list.body.contains("<id>" + other));
    assertEquals(403, call("GET", "/staging/profiles/" + other, null, "deployer:secret").code);
  }

  @Test
  public void licensedWorkflowAnswersPaymentRequired() throws Exception {
    final String id = createProfile("licensed");
    final String promote = "<stagingPromoteRequest><data><stagedRepositoryId>any-1000</stagedRepositoryId>"
        + "<description>d</description></data></stagingPromoteRequest>";
    for (String step : new String[]{"start", "finish", "promote", "drop"}) {
      assertEquals(step, 402, call("POST", "/staging/profiles/" + id + "/" + step, promote).code);
    }
    final String action = "<stagingActionRequest><data><stagedRepositoryIds><string>any-1000</string>"
        + "</stagedRepositoryIds><description>d</description></data></stagingActionRequest>";
    for (String bulk : new String[]{"close", "promote", "drop"}) {
      assertEquals(bulk, 402, call("POST", "/staging/bulk/" + bulk, action).code);
    }
  }

  @Test
  public void ruleSetsAndRuleTypesAreListed() throws Exception {
    final Reply created = call("POST", "/staging/rule_sets", "<stagingRuleSetRequest><data><name>checks</name>"
        + "<rules><stagingRule><name>sums</name><typeId>checksum-staging</typeId><enabled>true</enabled>"
        + "</stagingRule></rules></data></stagingRuleSetRequest>");
    assertEquals(created.body, 200, created.code);
    final Reply sets = call("GET", "/staging/rule_sets", null);
    assertTrue(sets.body, sets.body.contains("<name>checks</name>") && sets.body.contains("<typeId>checksum-staging"));
    final Reply types = call("GET", "/staging/rule_types", null);
    assertEquals(200, types.code);
    assertTrue(types.body, types.body.contains("<id>checksum-staging</id>"));
  }

  @Test
  public void profileOrderIsSetAndShown() throws Exception {
    final String first = createProfile("first");
    final String second = createProfile("second");
    final Reply order = call("POST", "/staging/profile_order", "<stagingProfileOrderRequest><data><string>" + second
        + "</string><string>" + first + "</string></data></stagingProfileOrderRequest>");
    assertEquals(order.body, 200, order.code);
    assertTrue(call("GET", "/staging/profiles/" + second, null).body.contains("<order>0</order>"));
    assertTrue(call("GET", "/staging/profiles/" + first, null).body.contains("<order>1</order>"));
    assertEquals(400, call("POST", "/staging/profile_order",
        "<stagingProfileOrderRequest><data><string>unknown</string></data></stagingProfileOrderRequest>").code);
  }

  @Test
  public void profileIsEvaluatedForCoordinates() throws Exception {
    createProfile("deploys");
    assertEquals(200, call("POST", "/staging/profiles", profileXml(null, "uploads").replace("DEPLOY", "BOTH")).code);
    final Reply reply = call("GET", "/staging/profile_evaluate?t=maven2&g=org.example&a=demo&v=1.0&m=UPLOAD", null);
    assertEquals(reply.body, 200, reply.code);
    // the DEPLOY-only profile, ahead in the profile order, is passed over for an upload
    assertTrue(reply.body, reply.body.contains("<name>uploads</name>"));
    assertEquals(400, call("GET", "/staging/profile_evaluate?t=maven2&g=org.example&a=demo", null).code);
  }

  @Test
  public void contentIsDeployedByRepositoryIdAndServedBack() throws Exception {
    final String profileId = createProfile("by-id");
    final String path = "/staging/deployByRepositoryId/" + open(profileId) + "/org/example/demo/1.0/demo-1.0.txt";
    assertEquals(201, call("PUT", path, "hello").code);
    final Reply reply = call("GET", path, null);
    assertEquals(200, reply.code);
    assertEquals("hello", reply.body);

    // only a staging repository, of a profile the user may stage to
    assertEquals(400, call("PUT", "/staging/deployByRepositoryId/releases/org/example/demo/1.0/demo-1.0.txt", "x").code);
    final String other = createProfile("by-id-other");
    injector.getInstance(DefaultSecuritySystem.class).addUser(new User("other-deployer", "O", "D",
        "od@example.org", Collections.singleton("staging-deployer-" + other)), "secret");
    assertEquals(403, call("PUT", path, "x", "other-deployer:secret").code);
  }

  // == helpers

  /**
   * An open staging repository of the profile, as the open task (behind the licence check) records and creates it.
   */
  private static String open(final String profileId) throws Exception {
    final StagingConfiguration configuration = injector.getInstance(StagingConfiguration.class);
    final CStageRepository repository = new CStageRepository();
    repository.setId(injector.getInstance(StagingRepositoryIDBuilder.class).nextId(profileId));
    repository.setProfileId(profileId);
    repository.setState(RepositoryState.open.name());
    injector.getInstance(StagingRepositoryManager.class)
        .createCurrentRepositoryForProfile(configuration.readProfile(profileId), repository);
    configuration.applyx(new ConfigurationFunctionSupport<Object>()
    {
      @Override
      protected Object doApply() throws Exception {
        config.addRepository(repository);
        return null;
      }
    });
    return repository.getId();
  }

  private static String createProfile(final String name) throws IOException {
    final Reply reply = call("POST", "/staging/profiles", profileXml(null, name));
    assertEquals(reply.body, 200, reply.code);
    final Matcher id = Pattern.compile("<id>([^<]+)</id>").matcher(reply.body);
    assertTrue(reply.body, id.find());
    return id.group(1);
  }

  private static String profileXml(final String id, final String name) {
    return "<stagingProfileRequest><data>" + (id == null ? "" : "<id>" + id + "</id>") + "<name>" + name + "</name>"
        + "<repositoryTemplateId>default_hosted_release</repositoryTemplateId><repositoryTargetId>any"
        + "</repositoryTargetId><repositoryType>maven2</repositoryType><mode>DEPLOY</mode>"
        + "<promotionTargetRepository>releases</promotionTargetRepository>"
        + "<targetGroups><string>public</string></targetGroups></data></stagingProfileRequest>";
  }

  private static Reply call(final String method, final String path, final String body) throws IOException {
    return call(method, path, body, "admin:admin123");
  }

  private static Reply call(final String method, final String path, final String body, final String credentials)
      throws IOException
  {
    final HttpURLConnection connection = (HttpURLConnection) new URL(
        "http://127.0.0.1:" + server.getPort() + RestServer.PREFIX + path).openConnection();
    connection.setRequestMethod(method);
    connection.setRequestProperty("Authorization",
        "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/xml");
      final OutputStream out = connection.getOutputStream();
      out.write(body.getBytes(StandardCharsets.UTF_8));
      out.close();
    }
    final int code = connection.getResponseCode();
    final InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
    final ByteArrayOutputStream content = new ByteArrayOutputStream();
    if (in != null) {
      final byte[] buffer = new byte[4096];
      for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
        content.write(buffer, 0, n);
      }
      in.close();
    }
    return new Reply(code, new String(content.toByteArray(), StandardCharsets.UTF_8));
  }

  private static final class Reply
  {
    private final int code;

    private final String body;

    private Reply(final int code, final String body) {
      this.code = code;
      this.body = body;
    }
  }
}
