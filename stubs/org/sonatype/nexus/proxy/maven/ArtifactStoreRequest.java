// Stand-in for the Nexus host's artifact store request (host API): a request for a path of a Maven repository.
package org.sonatype.nexus.proxy.maven;

import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.maven.gav.Gav;

public class ArtifactStoreRequest
    extends ResourceStoreRequest
{
  private final MavenRepository mavenRepository;

  public ArtifactStoreRequest(final MavenRepository repository, final String path, final boolean localOnly) {
    super(path, localOnly);
    this.mavenRepository = repository;
  }

  public ArtifactStoreRequest(final MavenRepository repository, final Gav gav, final boolean localOnly) {
    this(repository, repository.getGavCalculator().gavToPath(gav), localOnly);
  }

  /**
   * The artifact's coordinates, {@code null} if the path is not an artifact's.
   */
  public Gav getGav() {
    return mavenRepository.getGavCalculator().pathToGav(getRequestPath());
  }
}
