// Stand-in for Restlet 1.1's Request (REST layer of the Nexus host): method, URI, attributes (path variables,
// headers), credentials and client of one HTTP request.
package org.restlet.data;

import java.util.HashMap;
import java.util.Map;

public class Request
{
  private final Method method;

  private final Reference resourceRef;

  private final Reference rootRef;

  private final Map<String, Object> attributes = new HashMap<String, Object>();

  private final ClientInfo clientInfo = new ClientInfo();

  private ChallengeResponse challengeResponse;

  public Request(final Method method, final Reference resourceRef, final Reference rootRef) {
    this.method = method;
    this.resourceRef = resourceRef;
    this.rootRef = rootRef;
  }

  public Method getMethod() {
    return method;
  }

  public Reference getResourceRef() {
    return resourceRef;
  }

  /**
   * The application's root, e.g. {@code http://127.0.0.1:8081/}.
   */
  public Reference getRootRef() {
    return rootRef;
  }

  public Map<String, Object> getAttributes() {
    return attributes;
  }

  public ClientInfo getClientInfo() {
    return clientInfo;
  }

  public ChallengeResponse getChallengeResponse() {
    return challengeResponse;
  }

  public void setChallengeResponse(final ChallengeResponse challengeResponse) {
    this.challengeResponse = challengeResponse;
  }
}
