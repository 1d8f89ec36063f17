// Stand-in for the Nexus item authorizer (host API): checks a permission of the current user.
package org.sonatype.nexus.proxy.access;

public interface NexusItemAuthorizer
{
  boolean authorizePermission(String permission);
}
