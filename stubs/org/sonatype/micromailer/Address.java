// Stand-in for the micromailer mail address (host API): an e-mail address with an optional personal name.
package org.sonatype.micromailer;

public class Address
{
  private final String mailAddress;

  private final String personal;

  public Address(final String mailAddress) {
    this(mailAddress, null);
  }

  public Address(final String mailAddress, final String personal) {
    this.mailAddress = mailAddress;
    this.personal = personal;
  }

  @Override
  public String toString() {
    return personal == null ? mailAddress : personal + " <" + mailAddress + ">";
  }
}
