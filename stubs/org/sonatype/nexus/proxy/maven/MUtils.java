// Stand-in for the Nexus host's Maven utilities (host API): the digest held in a checksum file.
package org.sonatype.nexus.proxy.maven;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.sonatype.nexus.proxy.item.StorageFileItem;

public class MUtils
{
  /**
   * The first token of a .sha1 or .md5 file.
   */
  public static String readDigestFromFileItem(final StorageFileItem item) throws IOException {
    final InputStream is = item.getInputStream();
    try {
      return CharStreams.toString(new InputStreamReader(is, StandardCharsets.UTF_8)).trim().split("\\s+")[0];
    }
    finally {
      is.close();
    }
  }
}
