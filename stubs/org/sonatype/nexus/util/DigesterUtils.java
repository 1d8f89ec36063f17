// Stand-in for the Nexus host's digest utilities (host API): hex digests of a stream, which is read and closed.
package org.sonatype.nexus.util;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigesterUtils
{
  public static String getSha1Digest(final InputStream is) throws IOException {
    return digest("SHA-1", is);
  }

  public static String getMd5Digest(final InputStream is) throws IOException {
    return digest("MD5", is);
  }

  private static String digest(final String algorithm, final InputStream is) throws IOException {
    try {
      final DigestInputStream in = new DigestInputStream(is, MessageDigest.getInstance(algorithm));
      final byte[] buffer = new byte[8192];
      while (in.read(buffer) != -1) {
        // digest it all
      }
      return BaseEncoding.base16().lowerCase().encode(in.getMessageDigest().digest());
    }
    catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
    finally {
      is.close();
    }
  }
}
