// Stand-in for the Nexus host's RemoteIPFinder (host API): the client's IP, from X-Forwarded-For or the connection.
package org.sonatype.nexus.rest;

import org.restlet.data.Parameter;
import org.restlet.data.Request;
import org.restlet.util.Series;

public class RemoteIPFinder
{
  public static String findIP(final Request request) {
    @SuppressWarnings("unchecked")
    final Series<Parameter> headers = (Series<Parameter>) request.getAttributes().get("org.restlet.http.headers");
    final String forwarded = headers == null ? null : headers.getValues("X-Forwarded-For");
    if (forwarded != null && !forwarded.trim().isEmpty()) {
      return forwarded.split(",")[0].trim();
    }
    return request.getClientInfo().getAddress();
  }
}
