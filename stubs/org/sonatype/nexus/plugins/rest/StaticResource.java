// Stand-in for the Nexus plugin static resource (host API): a file a plugin serves under a path.
package org.sonatype.nexus.plugins.rest;

import java.io.IOException;
import java.io.InputStream;

public interface StaticResource
{
  String getPath();

  String getContentType();

  InputStream getInputStream() throws IOException;
}
