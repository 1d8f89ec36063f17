// Stand-in for the Nexus host's indexer (host API): no index is kept; a search walks the searchable hosted Maven
// repositories (of the given ID, if one is given) and answers one ArtifactInfo per artifact file (checksums,
// signatures and metadata left out) matching exactly the given coordinates, or the SHA-1 digest.
// Packaging, paging, hit limits and filters are not applied.
package org.sonatype.nexus.index;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.maven.index.ArtifactInfo;
import org.apache.maven.index.ArtifactInfoFilter;
import org.apache.maven.index.IteratorResultSet;
import org.apache.maven.index.IteratorSearchResponse;
import org.apache.maven.index.SearchType;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.maven.gav.Gav;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.AbstractFileWalkerProcessor;
import org.sonatype.nexus.proxy.walker.DefaultStoreWalkerFilter;
import org.sonatype.nexus.proxy.walker.DefaultWalkerContext;
import org.sonatype.nexus.proxy.walker.Walker;
import org.sonatype.nexus.proxy.walker.WalkerContext;

@Named
@Singleton
public class DefaultIndexerManager
    implements IndexerManager
{
  private final RepositoryRegistry repositoryRegistry;

  private final Walker walker;

  @Inject
  public DefaultIndexerManager(final RepositoryRegistry repositoryRegistry, final Walker walker) {
    this.repositoryRegistry = repositoryRegistry;
    this.walker = walker;
  }

  @Override
  public IteratorSearchResponse searchArtifactIterator(final String gTerm, final String aTerm, final String vTerm,
                                                       final String pTerm, final String cTerm,
                                                       final String repositoryId, final Integer from,
                                                       final Integer count, final Integer hitLimit,
                                                       final boolean uniqueRGA, final SearchType searchType,
                                                       final List<ArtifactInfoFilter> filters)
  {
    return search(repositoryId, new Predicate<ArtifactInfo>()
    {
      @Override
      public boolean apply(@Nullable final ArtifactInfo info) {
        return matches(gTerm, info.groupId) && matches(aTerm, info.artifactId) && matches(vTerm, info.version)
            && matches(cTerm, info.classifier);
      }
    });
  }

  @Override
  public IteratorSearchResponse searchArtifactSha1ChecksumIterator(final String sha1Checksum,
                                                                   final String repositoryId, final Integer from,
                                                                   final Integer count, final Integer hitLimit,
                                                                   final List<ArtifactInfoFilter> filters)
  {
    return search(repositoryId, new Predicate<ArtifactInfo>()
    {
      @Override
      public boolean apply(@Nullable final ArtifactInfo info) {
        return sha1Checksum.equalsIgnoreCase(info.sha1);
      }
    });
  }

  private static boolean matches(final String term, final String value) {
    return term == null || term.equals(value);
  }

  private IteratorSearchResponse search(final String repositoryId, final Predicate<ArtifactInfo> predicate) {
    final List<ArtifactInfo> hits = new ArrayList<ArtifactInfo>();
    for (Repository repository : repositoryRegistry.getRepositories()) {
      if (repository instanceof MavenRepository && !(repository instanceof GroupRepository)
          && repository.isSearchable() && (repositoryId == null || repositoryId.equals(repository.getId())))
      {
        collect((MavenRepository) repository, predicate, hits);
      }
    }
    return new IteratorSearchResponse(null, hits.size(), new ResultSet(hits));
  }

  private void collect(final MavenRepository repository, final Predicate<ArtifactInfo> predicate,
                       final List<ArtifactInfo> hits)
  {
    final WalkerContext context =
        new DefaultWalkerContext(repository, new ResourceStoreRequest("/"), new DefaultStoreWalkerFilter());
    context.getProcessors().add(new AbstractFileWalkerProcessor()
    {
      @Override
      protected void processFileItem(final WalkerContext context, final StorageFileItem item) {
        final Gav gav = repository.getGavCalculator().pathToGav(item.getPath());
        if (gav != null && !gav.isHash() && !gav.isSignature()) {
          final ArtifactInfo info = new ArtifactInfo(repository.getId(), gav.getGroupId(), gav.getArtifactId(),
              gav.getVersion(), gav.getClassifier());
          info.fextension = gav.getExtension();
          info.sha1 = item.getRepositoryItemAttributes().get("digest.sha1");
          if (predicate.apply(info)) {
            hits.add(info);
          }
        }
      }
    });
    walker.walk(context);
  }

  private static class ResultSet
      implements IteratorResultSet
  {
    private final Iterator<ArtifactInfo> hits;

    private final int count;

    private ResultSet(final List<ArtifactInfo> hits) {
      this.hits = hits.iterator();
      this.count = hits.size();
    }

    @Override
    public boolean hasNext() {
      return hits.hasNext();
    }

    @Override
    public ArtifactInfo next() {
      return hits.next();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<ArtifactInfo> iterator() {
      return this;
    }

    @Override
    public int getTotalProcessedArtifactInfoCount() {
      return count;
    }

    @Override
    public void close() {
      // nothing held
    }
  }
}
