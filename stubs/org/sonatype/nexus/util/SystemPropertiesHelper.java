// Stand-in for the Nexus host's system properties helper (host API).
package org.sonatype.nexus.util;

public class SystemPropertiesHelper
{
  public static String getString(final String key, final String defaultValue) {
    return System.getProperty(key, defaultValue);
  }
}
