// Stand-in for Sonatype AppContext's Preconditions (external API).
package org.sonatype.appcontext.internal;

public class Preconditions
{
  public static <T> T checkNotNull(final T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
