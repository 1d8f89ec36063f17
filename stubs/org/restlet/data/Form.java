// Stand-in for Restlet 1.1's Form (REST layer of the Nexus host): parameters, parsed from a URL-encoded query or body.
package org.restlet.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.util.Series;

public class Form
    extends Series<Parameter>
{
  private static final long serialVersionUID = 1L;

  public Form() {
  }

  /**
   * Parses {@code name=value&...} (URL-encoded, UTF-8); null or empty gives an empty form.
   */
  public Form(final String encoded) {
    if (encoded == null || encoded.isEmpty()) {
      return;
    }
    for (String pair : encoded.split("&")) {
      if (!pair.isEmpty()) {
        final int eq = pair.indexOf('=');
        add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? null : decode(pair.substring(eq + 1)));
      }
    }
  }

  public boolean add(final String name, final String value) {
    return add(new Parameter(name, value));
  }

  private static String decode(final String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
