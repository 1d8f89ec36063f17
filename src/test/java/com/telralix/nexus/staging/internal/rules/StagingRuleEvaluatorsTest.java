package com.telralix.nexus.staging.internal.rules;

import com.google.common.base.Joiner;
import com.google.common.hash.Hashing;
import com.google.inject.Injector;
import com.telralix.nexus.pgp.persist.PGPConfiguration;
import com.telralix.nexus.staging.rule.RuleResult;
import com.telralix.nexus.staging.rule.StagingRuleFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.Nexus;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.AbstractRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each rule type evaluated through {@link DefaultStagingRuleFactory} against a staging repository that passes it
 * and one that fails it.
 */
public class StagingRuleEvaluatorsTest
{
  /**
   * Maven layout for org.test:a:1.0, which is what pom() declares.
   */
  private static final String JAR = "/org/test/a/1.0/a-1.0.jar";

  private static final String POM = "/org/test/a/1.0/a-1.0.pom";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File work;

  private Injector injector;

  private StagingRuleFactory factory;

  /**
   * Numbers the staging repositories, so each test's repositories get distinct ids from staging-1.
   */
  private int repositories;

  /**
   * A fresh injector per test: tests store into releases, write the keyring and clear key servers,
   * none of which may leak.
   */
  @Before
  public void setUp() throws Exception {
    work = tmp.newFolder("work");
    injector = Launcher.createInjector(work, 0);
    factory = injector.getInstance(StagingRuleFactory.class);
  }

  @Test
  public void checksums() throws Exception {
    byte[] jar = jar(true);
    // A pass needs both checksums. The failure below lists the wrong SHA1 before the missing MD5,
    // and that order is asserted.
    assertPasses("checksum-staging", repository(JAR, jar, JAR + ".sha1", sha1(jar), JAR + ".md5",
        Hashing.md5().hashBytes(jar).toString()));
    assertFails("checksum-staging", repository(JAR, jar, JAR + ".sha1", sha1("other".getBytes())),
        "Incorrect SHA1: '" + JAR + ".sha1'", "Missing MD5: '" + JAR + ".md5'");
  }

  @Test
  public void javadocAndSources() throws Exception {
    String pom = pom("<packaging>jar</packaging>");
    Repository complete = repository(POM, pom, JAR, jar(true), "/org/test/a/1.0/a-1.0-javadoc.jar", jar(false),
        "/org/test/a/1.0/a-1.0-sources.jar", jar(false));
    assertPasses("javadoc-staging", complete);
    assertPasses("sources-staging", complete);
    // a jar without classes needs neither
    assertPasses("javadoc-staging", repository(POM, pom, JAR, jar(false)));

    Repository bare = repository(POM, pom, JAR, jar(true));
    assertFails("javadoc-staging", bare, "Missing: no javadoc jar found in folder '/org/test/a/1.0'");
    assertFails("sources-staging", bare, "Missing: no sources jar found in folder '/org/test/a/1.0'");
    // With no jar at all, the rule reports the missing main jar rather than the missing javadoc.
    assertFails("javadoc-staging", repository(POM, pom),
        "Missing: no main jar artifact found in folder '/org/test/a/1.0'");
  }

  @Test
  public void pomContent() throws Exception {
    assertPasses("pom-staging", repository(POM, pom("<name>A</name><description>D</description><url>http://a</url>"
        + "<licenses><license><name>L</name></license></licenses><scm><url>http://scm</url></scm>"
        + "<developers><developer><id>d</id></developer></developers>")));
    // A POM with only a parent passes, so the fields required below are not demanded when a parent
    // is declared.
    assertPasses("pom-staging", repository(POM, pom("<parent><groupId>org.test</groupId><artifactId>p</artifactId>"
        + "<version>1</version></parent>")));
    // All five missing items, in this order and in one message.
    assertFails("pom-staging", repository(POM, pom("<name>A</name>")), "Invalid POM: " + POM
        + ": Project description missing, Project URL missing, License information missing, SCM URL missing, "
        + "Developer information missing");

    // A repository with releases disabled is allowed. The plugin repository below has no releases
    // element and is refused as a release repository.
    String snapshots = "<repository><id>s</id><url>http://s</url><releases><enabled>false</enabled></releases>"
        + "</repository>";
    assertPasses("no-release-repo-staging", repository(POM, pom("<repositories>" + snapshots + "</repositories>")));
    assertFails("no-release-repo-staging", repository(POM, pom("<repositories>" + snapshots
            + "</repositories><pluginRepositories><pluginRepository><id>r</id><url>http://r</url></pluginRepository>"
            + "</pluginRepositories>")),
        "Illegal POM: " + POM + ": Release plugin repository is not allowed");

    assertPasses("no-system-scope-in-pom-staging", repository(POM, pom("<dependencies><dependency>"
        + "<groupId>g</groupId><artifactId>d</artifactId><version>1</version></dependency></dependencies>")));
    // The dependency has no type, and the message shows it as jar.
    assertFails("no-system-scope-in-pom-staging", repository(POM, pom("<dependencies><dependency>"
            + "<groupId>g</groupId><artifactId>d</artifactId><version>1</version><scope>system</scope>"
            + "</dependency></dependencies>")),
        "Banned scopes in POM: " + POM + ": Dependency g:d:1:jar has banned scope");
  }

  @Test
  public void signatures() throws Exception {
    PGPKeyPair key = key();
    // The keyring must be in work/conf before evaluation, because the rule reads it from there.
    File keyring = new File(work, "conf/pubring.gpg");
    keyring.getParentFile().mkdirs();
    com.google.common.io.Files.write(
        new PGPPublicKeyRing(Collections.singletonList(key.getPublicKey())).getEncoded(), keyring);

    byte[] jar = jar(true);
    assertPasses("signature-staging", repository(JAR, jar, JAR + ".asc", sign(key, jar)));
    // A signature over other content is invalid. The unsigned POM is reported after the jar.
    assertFails("signature-staging", repository(JAR, jar, JAR + ".asc", sign(key, jar(false)), POM, pom("")),
        "Invalid Signature: '" + JAR + ".asc' is not a valid signature for 'a-1.0.jar'.",
        "Missing Signature: '" + POM + ".asc' does not exist for 'a-1.0.pom'.");
    // signed by a key that is not in the keyring: the default key server is named
    PGPKeyPair unknown = key();
    assertFails("signature-staging", repository(JAR, jar, JAR + ".asc", sign(unknown, jar)),
        "No public key: Key with id: (" + String.format("%016X", unknown.getKeyID()) + ") was not able to be "
        + "located on <a href=\"https://keyserver.ubuntu.com\">https://keyserver.ubuntu.com</a>. Upload your public "
        + "key and try the operation again.");
    // and with no key server configured, the key is still missing
    injector.getInstance(PGPConfiguration.class).getKeyServerUrls().clear();
    assertFails("signature-staging", repository(JAR, jar, JAR + ".asc", sign(unknown, jar)),
        "No public key: Key with id: (" + String.format("%016X", unknown.getKeyID()) + ") was not able to be "
        + "located. Upload your public key and try the operation again.");
  }

  private static PGPKeyPair key() throws Exception {
    RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
    // Public exponent 0x10001 (65537), 1024-bit modulus, prime certainty 12.
    generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 1024, 12));
    return new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date());
  }

  @Test
  public void uniqueness() throws Exception {
    byte[] jar = jar(true);
    Repository staging = repository(JAR, jar);
    assertPasses("uniq-staging", staging);
    // the same coordinates in another repository
    byte[] other = jar(false);
    store(releases(), JAR, other);
    // The expected message ends with a space; it is compared exactly.
    assertFails("uniq-staging", staging, "Artifact is not unique: 'org.test:a:1.0' exists in repository 'releases' ");
    // the same content under other coordinates
    assertFails("uniq-staging", repository("/org/test/b/1.0/b-1.0.jar", other),
        "Artifact is not unique: 'org.test:a:1.0' in repository 'releases' is same as '/org/test/b/1.0/b-1.0.jar'");
  }

  @Test
  public void writeOncePolicy() throws Exception {
    byte[] jar = jar(true);
    Repository staging = repository(JAR, jar, JAR + ".sha1", sha1(jar));
    // The same staging content passes with releases as the target, and with no target at all.
    assertPasses("RepositoryWritePolicy", staging, releases());
    // without a target nothing is checked
    assertPasses("RepositoryWritePolicy", staging, null);

    // Only after releases already holds the jar does the write-once policy fail.
    store(releases(), JAR, jar);
    store(releases(), JAR + ".sha1", sha1(jar));
    assertFails("RepositoryWritePolicy", staging, releases(),
        "Artifact updating: Repository ='releases:Releases' does not allow updating artifact='" + JAR + "'");
  }

  @Test
  public void testingRules() throws Exception {
    Repository repository = repository();
    assertPasses("testing.always-pass", repository);
    RuleResult result = assertFails("testing.always-fail", repository,
        "Always failing; this rule is never successful");
    assertEquals("false", result.getProperties().get("happy").iterator().next());
    try {
      // This rule throws from evaluate instead of returning a failed result.
      evaluate("testing.always-puke", repository, null);
      fail();
    }
    catch (RuntimeException e) {
      assertEquals("PUKE", e.getMessage());
    }
  }

  // helpers

  private RuleResult evaluate(final String type, final Repository repository, final Repository target)
      throws Exception
  {
    return factory.createStagingRule(type + " rule", type, repository, target).evaluate();
  }

  private void assertPasses(final String type, final Repository repository) throws Exception {
    assertPasses(type, repository, null);
  }

  private void assertPasses(final String type, final Repository repository, final Repository target)
      throws Exception
  {
    RuleResult result = evaluate(type, repository, target);
    assertTrue(type + ": " + result.getFailures(), result.isSuccessful());
  }

  private RuleResult assertFails(final String type, final Repository repository, final String... failures)
      throws Exception
  {
    return assertFails(type, repository, null, failures);
  }

  private RuleResult assertFails(final String type, final Repository repository, final Repository target,
                                 final String... failures)
      throws Exception
  {
    RuleResult result = evaluate(type, repository, target);
    // Failures are compared as newline-joined text, so their count and order matter.
    assertEquals(type, Joiner.on('\n').join(failures), Joiner.on('\n').join(result.getFailures()));
    // Success must match exactly the absence of expected failures. assertFails with no failures
    // therefore asserts a pass.
    assertEquals(!result.isSuccessful(), failures.length > 0);
    return result;
  }

  /**
   * A new staging repository (from the host's release template) holding the given path/content pairs.
   */
  private Repository repository(final Object... pathsAndContents) throws Exception {
    RepositoryTemplate template = injector.getInstance(Nexus.class).getRepositoryTemplateById("default_hosted_release");
    AbstractRepository configurable = template.getConfigurableRepository();
    // Pre-increment, so the first repository is staging-1. The id is set on the template's
    // configurable repository before create.
    configurable.setId("staging-" + ++repositories);
    configurable.setName(configurable.getId());
    Repository repository = template.create();
    for (int i = 0; i < pathsAndContents.length; i += 2) {
      store(repository, (String) pathsAndContents[i], pathsAndContents[i + 1]);
    }
    return repository;
  }

  private Repository releases() throws Exception {
    return injector.getInstance(RepositoryRegistry.class).getRepository("releases");
  }

  private static void store(final Repository repository, final String path, final Object content) throws Exception {
    // Content must be byte[] or a String, which is stored as UTF-8. Anything else throws
    // ClassCastException.
    byte[] bytes = content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8);
    repository.storeItem(new ResourceStoreRequest(path), new ByteArrayInputStream(bytes), null);
  }

  private static String pom(final String content) {
    return "<project><modelVersion>4.0.0</modelVersion><groupId>org.test</groupId><artifactId>a</artifactId>"
        + "<version>1.0</version>" + content + "</project>";
  }

  /**
   * withClass picks the entry: a .class file, or a text file with no classes.
   */
  private static byte[] jar(final boolean withClass) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream(out);
    ZipEntry entry = new ZipEntry(withClass ? "a/A.class" : "a/readme.txt");
    // A fixed entry time, so equal arguments give equal bytes on every call.
    entry.setTime(0);
    zip.putNextEntry(entry);
    zip.write(withClass ? new byte[]{(byte) 0xCA, (byte) 0xFE} : "readme".getBytes(StandardCharsets.UTF_8));
    zip.closeEntry();
    zip.close();
    return out.toByteArray();
  }

  private static String sha1(final byte[] bytes) {
    return Hashing.sha1().hashBytes(bytes).toString();
  }

  /**
   * A detached binary-document signature with SHA-256, ASCII-armored like a .asc file.
   */
  private static byte[] sign(final PGPKeyPair key, final byte[] content) throws Exception {
    PGPSignatureGenerator generator = new PGPSignatureGenerator(
        new BcPGPContentSignerBuilder(key.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256));
    generator.init(PGPSignature.BINARY_DOCUMENT, key.getPrivateKey());
    generator.update(content);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ArmoredOutputStream armored = new ArmoredOutputStream(out);
    generator.generate().encode(armored);
    armored.close();
    return out.toByteArray();
  }
}
