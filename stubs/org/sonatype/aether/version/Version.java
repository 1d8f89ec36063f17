// Stand-in for Sonatype Aether's Version (external API): a parsed artifact version.
package org.sonatype.aether.version;

public interface Version
{
}
