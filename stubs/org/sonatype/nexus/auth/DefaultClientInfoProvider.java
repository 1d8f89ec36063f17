// Stand-in for the Nexus host's client info provider (host API): the user of the current thread's Shiro subject
// (address and agent are not known here); null without a subject.
package org.sonatype.nexus.auth;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;

@Named
@Singleton
public class DefaultClientInfoProvider
    implements ClientInfoProvider
{
  @Override
  public ClientInfo getCurrentThreadClientInfo() {
    try {
      final Object principal = SecurityUtils.getSubject().getPrincipal();
      return principal == null ? null : new ClientInfo(principal.toString(), null, null);
    }
    catch (UnavailableSecurityManagerException e) {
      return null;
    }
  }
}
