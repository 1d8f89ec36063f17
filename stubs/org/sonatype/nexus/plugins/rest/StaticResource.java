// Stand-in for the Nexus plugin static resource (host API): a file a plugin serves under a path.
package org.sonatype.nexus.plugins.rest;

public interface StaticResource
{
}
