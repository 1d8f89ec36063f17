// Stand-in for the Nexus plugin static resource (host API): content read from a URL.
package org.sonatype.nexus.plugins.rest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DefaultStaticResource
    implements StaticResource
{
  private final URL url;

  private final String path;

  private final String contentType;

  public DefaultStaticResource(final URL url, final String path, final String contentType) {
    this.url = url;
    this.path = path;
    this.contentType = contentType;
  }

  public String getPath() {
    return path;
  }

  public String getContentType() {
    return contentType;
  }

  public InputStream getInputStream() throws IOException {
    return url.openStream();
  }
}
