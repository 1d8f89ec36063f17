// Stand-in for the Nexus host's configuration validation API: marker of validation contexts.
package org.sonatype.configuration.validation;

public interface ValidationContext
{
}
