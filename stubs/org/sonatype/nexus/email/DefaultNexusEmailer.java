// Stand-in for the Nexus e-mailer (host API): no mail server; each mail (recipients, subject, body) is written
// to the log and to a file under ${nexus-work}/mail/.
package org.sonatype.nexus.email;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import com.google.common.base.Joiner;
import com.google.common.io.Files;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.micromailer.MailRequest;

@Named
@Singleton
public class DefaultNexusEmailer
    implements NexusEmailer
{
  private static final Logger log = LoggerFactory.getLogger(DefaultNexusEmailer.class);

  private final File mailDirectory;

  private final AtomicInteger sequence = new AtomicInteger();

  @Inject
  public DefaultNexusEmailer(final @Named("${nexus-work}/mail") File mailDirectory) {
    this.mailDirectory = mailDirectory;
  }

  public MailRequest getDefaultMailRequest(final String subject, final String body) {
    return new MailRequest(subject, body);
  }

  public void sendMail(final MailRequest request) {
    String mail = "To: " + Joiner.on(", ").join(request.getToAddresses()) + "\n"
        + "Subject: " + request.getSubject() + "\n"
        + "Type: " + request.getMailTypeId() + "\n\n"
        + request.getBody() + "\n";
    log.info("Mail:\n{}", mail);
    File file = new File(mailDirectory,
        String.format("%d-%04d.txt", System.currentTimeMillis(), sequence.incrementAndGet()));
    try {
      mailDirectory.mkdirs();
      Files.asCharSink(file, StandardCharsets.UTF_8).write(mail);
    }
    catch (IOException e) {
      log.warn("Cannot write mail to {}", file, e);
    }
  }
}
