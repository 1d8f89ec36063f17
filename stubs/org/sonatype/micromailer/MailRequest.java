// Stand-in for the micromailer mail request (host API): recipients, subject, body and mail type.
package org.sonatype.micromailer;

import java.util.ArrayList;
import java.util.List;

public class MailRequest
{
  private final String subject;

  private final String body;

  private final List<Address> toAddresses = new ArrayList<Address>();

  private String mailTypeId = "text";

  public MailRequest(final String subject, final String body) {
    this.subject = subject;
    this.body = body;
  }

  public String getSubject() {
    return subject;
  }

  public String getBody() {
    return body;
  }

  public List<Address> getToAddresses() {
    return toAddresses;
  }

  public String getMailTypeId() {
    return mailTypeId;
  }

  public void setMailTypeId(final String mailTypeId) {
    this.mailTypeId = mailTypeId;
  }
}
