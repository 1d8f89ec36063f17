// Stand-in for the Nexus host's Maven 2 group repository (host API): serves its own items, then its members' in
// order; read only.
package org.sonatype.nexus.proxy.maven.maven2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.sonatype.nexus.proxy.ItemNotFoundException;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;
import org.sonatype.nexus.proxy.repository.AbstractRepository;
import org.sonatype.nexus.proxy.repository.GroupRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.repository.RepositoryWritePolicy;

public class M2GroupRepository
    extends AbstractRepository
    implements GroupRepository
{
  private final RepositoryRegistry repositoryRegistry;

  private final List<String> memberRepositoryIds = new CopyOnWriteArrayList<String>();

  public M2GroupRepository(final RepositoryRegistry repositoryRegistry) {
    this.repositoryRegistry = repositoryRegistry;
    setWritePolicy(RepositoryWritePolicy.READ_ONLY);
  }

  @Override
  public List<String> getMemberRepositoryIds() {
    return new ArrayList<String>(memberRepositoryIds);
  }

  @Override
  public List<Repository> getMemberRepositories() {
    final List<Repository> result = new ArrayList<Repository>();
    for (String id : memberRepositoryIds) {
      try {
        result.add(repositoryRegistry.getRepository(id));
      }
      catch (NoSuchRepositoryException e) {
        // member gone meanwhile
      }
    }
    return result;
  }

  @Override
  public void setMemberRepositoryIds(final List<String> repositoryIds) throws NoSuchRepositoryException {
    for (String id : repositoryIds) {
      repositoryRegistry.getRepository(id);
    }
    memberRepositoryIds.clear();
    memberRepositoryIds.addAll(repositoryIds);
  }

  @Override
  public void addMemberRepositoryId(final String repositoryId) throws NoSuchRepositoryException {
    repositoryRegistry.getRepository(repositoryId);
    if (!memberRepositoryIds.contains(repositoryId)) {
      memberRepositoryIds.add(repositoryId);
    }
  }

  @Override
  public void removeMemberRepositoryId(final String repositoryId) {
    memberRepositoryIds.remove(repositoryId);
  }

  @Override
  public StorageItem retrieveItem(final ResourceStoreRequest request) throws ItemNotFoundException, IOException {
    try {
      return super.retrieveItem(request);
    }
    catch (ItemNotFoundException e) {
      for (Repository member : getMemberRepositories()) {
        try {
          return member.retrieveItem(request);
        }
        catch (ItemNotFoundException ignore) {
          // try the next member
        }
      }
      throw e;
    }
  }

  /**
   * The group's own items and its members' ones, the first of each name winning.
   */
  @Override
  public Collection<StorageItem> list(final ResourceStoreRequest request) throws ItemNotFoundException, IOException {
    final Map<String, StorageItem> items = new TreeMap<String, StorageItem>();
    ItemNotFoundException notFound = null;
    try {
      putAbsent(items, super.list(request));
    }
    catch (ItemNotFoundException e) {
      notFound = e;
    }
    for (Repository member : getMemberRepositories()) {
      try {
        putAbsent(items, member.list(request));
        notFound = null;
      }
      catch (ItemNotFoundException ignore) {
        // not in this member
      }
    }
    if (notFound != null) {
      throw notFound;
    }
    return items.values();
  }

  private static void putAbsent(final Map<String, StorageItem> items, final Collection<StorageItem> more) {
    for (StorageItem item : more) {
      if (!items.containsKey(item.getName())) {
        items.put(item.getName(), item);
      }
    }
  }
}
