// Stand-in for the Nexus host's hosted repository facet (host API): a repository holding its own content.
package org.sonatype.nexus.proxy.repository;

public interface HostedRepository
    extends Repository
{
}
