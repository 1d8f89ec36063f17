// Stand-in for plexus-restlet's PathProtectionDescriptor (REST layer of the Nexus host): a path pattern and its
// security filter expression, e.g. "authcBasic,perms[nexus:stagingprofiles]".
package org.sonatype.plexus.rest.resource;

public class PathProtectionDescriptor
{
  private final String filterExpression;

  public PathProtectionDescriptor(final String pathPattern, final String filterExpression) {
    this.filterExpression = filterExpression;
  }

  public String getFilterExpression() {
    return filterExpression;
  }
}
