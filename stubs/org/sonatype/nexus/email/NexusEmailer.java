// Stand-in for the Nexus e-mailer (host API): builds and sends mails.
package org.sonatype.nexus.email;

import org.sonatype.micromailer.MailRequest;

public interface NexusEmailer
{
  MailRequest getDefaultMailRequest(String subject, String body);

  void sendMail(MailRequest request);
}
