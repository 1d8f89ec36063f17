// Stand-in for the Nexus host's client info provider (host API): while the REST stand-in serves a request, the
// request's user, remote address and User-Agent (kept in Shiro's thread context under REQUEST_CLIENT_INFO);
// otherwise the user of the current thread's Shiro subject with no address or agent, null without a subject.
package org.sonatype.nexus.auth;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.apache.shiro.util.ThreadContext;

@Named
@Singleton
public class DefaultClientInfoProvider
    implements ClientInfoProvider
{
  public static final String REQUEST_CLIENT_INFO = ClientInfo.class.getName();

  @Override
  public ClientInfo getCurrentThreadClientInfo() {
    final ClientInfo requestClientInfo = (ClientInfo) ThreadContext.get(REQUEST_CLIENT_INFO);
    if (requestClientInfo != null) {
      return requestClientInfo;
    }
    try {
      final Object principal = SecurityUtils.getSubject().getPrincipal();
      return principal == null ? null : new ClientInfo(principal.toString(), null, null);
    }
    catch (UnavailableSecurityManagerException e) {
      return null;
    }
  }
}
