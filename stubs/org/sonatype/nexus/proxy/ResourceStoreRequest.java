// Stand-in for the Nexus host's resource store request (host API): an item path plus a request context.
package org.sonatype.nexus.proxy;

import java.util.HashMap;
import java.util.Map;

public class ResourceStoreRequest
{
  private final String requestPath;

  private final Map<String, Object> requestContext = new HashMap<String, Object>();

  public ResourceStoreRequest(final String requestPath, final boolean localOnly) {
    this.requestPath = requestPath;
  }

  public ResourceStoreRequest(final String requestPath) {
    this(requestPath, false);
  }

  public String getRequestPath() {
    return requestPath;
  }

  public Map<String, Object> getRequestContext() {
    return requestContext;
  }

  @Override
  public String toString() {
    return requestPath;
  }
}
