// Stand-in for the Sonatype licensed feature base (host API).
package org.sonatype.licensing.feature;

public abstract class AbstractFeature
    implements Feature
{
}
