// Stand-in for the Sonatype licensed feature (host API).
package org.sonatype.licensing.feature;

public interface Feature
{
  String getId();

  String getName();

  String getDescription();

  String getShortName();
}
