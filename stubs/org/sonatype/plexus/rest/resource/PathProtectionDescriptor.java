// Stand-in for plexus-restlet's PathProtectionDescriptor (REST layer of the Nexus host): a path pattern and its
// security filter expression, e.g. "authcBasic,perms[nexus:stagingprofiles]".
package org.sonatype.plexus.rest.resource;

public class PathProtectionDescriptor
{
  private final String pathPattern;

  private final String filterExpression;

  public PathProtectionDescriptor(final String pathPattern, final String filterExpression) {
    this.pathPattern = pathPattern;
    this.filterExpression = filterExpression;
  }

  public String getPathPattern() {
    return pathPattern;
  }

  public String getFilterExpression() {
    return filterExpression;
  }
}
