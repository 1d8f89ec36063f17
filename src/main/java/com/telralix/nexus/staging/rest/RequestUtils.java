package com.telralix.nexus.staging.rest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.restlet.data.Method;
import org.restlet.data.Request;
import org.sonatype.nexus.proxy.access.Action;

/**
 * Utility class for Restlet Requests
 */
public class RequestUtils
{
  /**
   * Extract the action from a given Restlet Request
   *
   * @param request An incomming HTTP request
   * @return Action the the type of action required by this request
   */
  public static Action requestToAction(final Request request) {
    if (!Method.GET.equals(request.getMethod()) &&
        !Method.HEAD.equals(request.getMethod()) &&
        !Method.OPTIONS.equals(request.getMethod()) &&
        !Method.TRACE.equals(request.getMethod()))
    {
      return Action.create;
    }
    else
    {
      return Action.read;
    }
  }

  /**
   * Extract the userId from an HTTP Request, either from the Request itself or from the current Session.
   *
   * @param request
   * @return The userId identifying a user or null
   */
  public static String extractUserId(final Request request)
  {
    if (request.getChallengeResponse() != null && request.getChallengeResponse().getIdentifier() != null) {
      return request.getChallengeResponse().getIdentifier();
    }
    final Subject subject = SecurityUtils.getSubject();
    if (subject != null && subject.getPrincipal() != null) {
      return subject.getPrincipal().toString();
    }
    return null;
  }

}
