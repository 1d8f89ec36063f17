// Stand-in for the Nexus host's configuration API: marker interface of every configuration model root.
package org.sonatype.configuration;

public interface Configuration
{
}
