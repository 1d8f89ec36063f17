// Stand-in for the Nexus host's indexer (host API): artifact searches over the repositories' content.
package org.sonatype.nexus.index;

import java.util.List;

import org.apache.maven.index.ArtifactInfoFilter;
import org.apache.maven.index.IteratorSearchResponse;
import org.apache.maven.index.SearchType;

public interface IndexerManager
{
  IteratorSearchResponse searchArtifactIterator(String gTerm, String aTerm, String vTerm, String pTerm, String cTerm,
                                                String repositoryId, Integer from, Integer count, Integer hitLimit,
                                                boolean uniqueRGA, SearchType searchType,
                                                List<ArtifactInfoFilter> filters);

  IteratorSearchResponse searchArtifactSha1ChecksumIterator(String sha1Checksum, String repositoryId, Integer from,
                                                            Integer count, Integer hitLimit,
                                                            List<ArtifactInfoFilter> filters);
}
