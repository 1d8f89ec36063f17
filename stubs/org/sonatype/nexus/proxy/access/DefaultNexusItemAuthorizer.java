// Stand-in for the Nexus item authorizer (host API): asks the current Shiro subject.
package org.sonatype.nexus.proxy.access;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.SecurityUtils;

@Named
@Singleton
public class DefaultNexusItemAuthorizer
    implements NexusItemAuthorizer
{
  public boolean authorizePermission(final String permission) {
    return SecurityUtils.getSubject().isPermitted(permission);
  }
}
