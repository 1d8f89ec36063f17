package com.telralix.nexus.staging.internal.email;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import com.google.common.io.Files;
import com.google.inject.Injector;
import com.telralix.nexus.staging.internal.task.walker.StagingArtifactItem;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.usermanagement.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mail about a closed staging repository, as the host's mailer writes it down.
 */
public class DefaultStagingEmailerTest
{
  @Rule
  public TemporaryFolder work = new TemporaryFolder();

  @Test
  public void closeMailReachesNotifyAddressesRoleUsersAndCreator() throws Exception {
    final Injector injector = Launcher.createInjector(work.getRoot(), 0);
    final SecuritySystem securitySystem = injector.getInstance(SecuritySystem.class);
    // Carol is reached only through the release-managers notify role, under her full name.
    securitySystem.addUser(new User("carol", "Carol", "Manager", "carol@example.org",
        Collections.singleton("release-managers")), "secret");
    securitySystem.addUser(new User("dave", "Dave", null, "dave@example.org",
        Collections.singleton("developers")), "secret");
    // Erin shares Dave's role but is neither creator nor in a notify role, so she must not be
    // addressed.
    securitySystem.addUser(new User("erin", "Erin", null, "erin@example.org",
        Collections.singleton("developers")), "secret");

    final CProfile profile = new CProfile();
    profile.setName("Acme");
    profile.setFinishNotifyRoles(Arrays.asList("release-managers"));
    // The blank entry between the commas must be skipped while both real addresses still get the
    // mail.
    profile.setFinishNotifyEmails("ops@example.org, ,qa@example.org");
    profile.setFinishNotifyCreator(true);
    final CStageRepository repository = new CStageRepository();
    repository.setId("releases");
    final CCondition creator = new CCondition();
    creator.setType("userId");
    creator.setValue("dave");
    // With finishNotifyCreator set, this userId condition is how the creator is found.
    repository.addCondition(creator);

    injector.getInstance(StagingEmailer.class).sendStagingComplete(profile, "Acme 1.0 <rc1>",
        Collections.<StagingArtifactItem>emptyList(), repository, null);

    // The host's mailer writes each mail as a file under "mail" in the work folder. One file means
    // all recipients share a single mail.
    final File[] mails = new File(work.getRoot(), "mail").listFiles();
    assertEquals(1, mails.length);
    final String mail = Files.asCharSource(mails[0], StandardCharsets.UTF_8).read();
    // The recipients are on the mail's first line.
    final String to = mail.substring(0, mail.indexOf('\n'));
    assertTrue(to, to.contains("Carol Manager <carol@example.org>"));
    assertTrue(to, to.contains("Dave <dave@example.org>"));
    assertTrue(to, to.contains("ops@example.org"));
    assertTrue(to, to.contains("qa@example.org"));
    assertFalse(to, to.contains("erin"));
    assertTrue(mail, mail.contains("Subject: Nexus: Staging Completed"));
    // The description is HTML-escaped in the body, so "<rc1>" appears as "&lt;rc1&gt;".
    assertTrue(mail, mail.contains("Acme 1.0 &lt;rc1&gt;"));
  }
}
