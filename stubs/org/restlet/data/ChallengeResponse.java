// Stand-in for Restlet 1.1's ChallengeResponse (REST layer of the Nexus host): the client's HTTP Basic credentials.
package org.restlet.data;

public class ChallengeResponse
{
  private final String identifier;

  private final String secret;

  public ChallengeResponse(final String identifier, final String secret) {
    this.identifier = identifier;
    this.secret = secret;
  }

  public String getIdentifier() {
    return identifier;
  }

  public String getSecret() {
    return secret;
  }
}
