/*
 * Reads the nexus-client version from an HTTP user-agent string and provides BEFORE_2_5 as the
 * range of client versions older than 2.5. Parsing the version and the range through one shared
 * GenericVersionScheme means both are compared under the same ordering rules.
 */
package com.telralix.nexus.staging.internal;

import com.google.common.base.Throwables;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.aether.util.version.GenericVersionScheme;
import org.sonatype.aether.version.InvalidVersionSpecificationException;
import org.sonatype.aether.version.Version;
import org.sonatype.aether.version.VersionRange;
import org.sonatype.aether.version.VersionScheme;

/**
 * Helper to deal with old nexus-client versions.
 */
public class NexusClientVersionHelper
{
  private static final Logger log = LoggerFactory.getLogger(NexusClientVersionHelper.class);

  private static final VersionScheme versionScheme = new GenericVersionScheme();

  /**
   * The checked parse failure becomes an unchecked exception; because this builds a static
   * constant, a bad pattern would fail class initialization.
   */
  private static VersionRange parseVersionRange(final String pattern) {
    try {
      return versionScheme.parseVersionRange(pattern);
    }
    catch (InvalidVersionSpecificationException e) {
      throw Throwables.propagate(e);
    }
  }

  /**
   * Range of nexus-client versions older than 2.5.
   */
  public static final VersionRange BEFORE_2_5 = parseVersionRange("(,2.5-alpha-SNAPSHOT)");

  public static final String NEXUS_CLIENT_UA_PREFIX = "Nexus-Client/";

  @Nullable
  public static Version parseVersionFromUserAgent(@Nullable final String userAgent) {
    if (userAgent != null && userAgent.startsWith(NEXUS_CLIENT_UA_PREFIX)) {
      // Everything after the prefix, including any further tokens, is parsed as the version.
      final String value = userAgent.substring(NEXUS_CLIENT_UA_PREFIX.length(), userAgent.length());
      try {
        return versionScheme.parseVersion(value);
      }
      catch (InvalidVersionSpecificationException e) {
        log.debug("Failed to parse nexus-client version: {} from user-agent: {}; ignoring", value, userAgent, e);
        return null;
      }
    }
    return null;
  }
}
