// Stand-in for the Nexus host's Maven metadata manager (host API): rewrites an artifact's maven-metadata.xml with
// the versions present in the repository.
package org.sonatype.nexus.proxy.maven;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.sonatype.nexus.proxy.IllegalOperationException;
import org.sonatype.nexus.proxy.ItemNotFoundException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.gav.Gav;
import org.sonatype.nexus.proxy.maven.metadata.operations.VersionComparator;

public class MetadataManager
{
  private final MavenRepository repository;

  public MetadataManager(final MavenRepository repository) {
    this.repository = repository;
  }

  public void deployArtifact(final ArtifactStoreRequest request) throws IllegalOperationException, IOException {
    final Gav gav = request.getGav();
    if (gav == null) {
      return;
    }
    final String dir = "/" + gav.getGroupId().replace('.', '/') + "/" + gav.getArtifactId();
    final List<String> versions = new ArrayList<String>();
    try {
      for (StorageItem item : repository.list(new ResourceStoreRequest(dir))) {
        if (item instanceof StorageCollectionItem) {
          versions.add(item.getName());
        }
      }
    }
    catch (ItemNotFoundException e) {
      return; // nothing deployed for this artifact
    }
    if (versions.isEmpty()) {
      return;
    }
    Collections.sort(versions, new VersionComparator());
    final String latest = versions.get(versions.size() - 1);
    final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));

    final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<metadata>\n");
    xml.append("  <groupId>").append(gav.getGroupId()).append("</groupId>\n");
    xml.append("  <artifactId>").append(gav.getArtifactId()).append("</artifactId>\n");
    xml.append("  <versioning>\n    <latest>").append(latest).append("</latest>\n");
    xml.append("    <release>").append(latest).append("</release>\n    <versions>\n");
    for (String version : versions) {
      xml.append("      <version>").append(version).append("</version>\n");
    }
    xml.append("    </versions>\n    <lastUpdated>").append(format.format(new Date())).append("</lastUpdated>\n");
    xml.append("  </versioning>\n</metadata>\n");

    repository.storeItemWithChecksums(new ArtifactStoreRequest(repository, dir + "/maven-metadata.xml", true),
        new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)), null);
  }
}
