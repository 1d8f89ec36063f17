// Stand-in for the Nexus plugin static resource (host API).
package org.sonatype.nexus.plugins.rest;

import java.net.URL;

public class DefaultStaticResource
    implements StaticResource
{
  public DefaultStaticResource(final URL url, final String path, final String contentType) {
  }
}
