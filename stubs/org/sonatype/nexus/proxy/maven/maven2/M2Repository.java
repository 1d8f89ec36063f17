// Stand-in for the Nexus host's Maven 2 hosted repository (host API).
package org.sonatype.nexus.proxy.maven.maven2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.sonatype.nexus.proxy.IllegalOperationException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.ArtifactStoreRequest;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.maven.MetadataManager;
import org.sonatype.nexus.proxy.maven.RepositoryPolicy;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.nexus.proxy.maven.gav.M2ArtifactRecognizer;
import org.sonatype.nexus.proxy.maven.gav.M2GavCalculator;
import org.sonatype.nexus.proxy.repository.AbstractRepository;
import org.sonatype.nexus.proxy.repository.HostedRepository;

public class M2Repository
    extends AbstractRepository
    implements MavenRepository, HostedRepository
{
  private final GavCalculator gavCalculator = new M2GavCalculator();

  private final MetadataManager metadataManager = new MetadataManager(this);

  private final RepositoryPolicy repositoryPolicy;

  public M2Repository(final RepositoryPolicy repositoryPolicy) {
    this.repositoryPolicy = repositoryPolicy;
  }

  @Override
  public GavCalculator getGavCalculator() {
    return gavCalculator;
  }

  @Override
  public RepositoryPolicy getRepositoryPolicy() {
    return repositoryPolicy;
  }

  @Override
  public MetadataManager getMetadataManager() {
    return metadataManager;
  }

  @Override
  public boolean isMavenMetadata(final StorageItem item) {
    return M2ArtifactRecognizer.isMetadata(item.getPath());
  }

  @Override
  public void storeItemWithChecksums(final ArtifactStoreRequest request, final InputStream is,
                                     final Map<String, String> userAttributes)
      throws IllegalOperationException, IOException
  {
    final Map<String, String> attributes = storeFile(request, is, userAttributes);
    storeChecksum(request.getRequestPath() + ".sha1", attributes.get("digest.sha1"));
    storeChecksum(request.getRequestPath() + ".md5", attributes.get("digest.md5"));
  }

  private void storeChecksum(final String path, final String digest) throws IllegalOperationException, IOException {
    storeItem(new ResourceStoreRequest(path), new ByteArrayInputStream(digest.getBytes(StandardCharsets.UTF_8)), null);
  }
}
