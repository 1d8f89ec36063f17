// Stand-in for the Nexus host's group repository (host API): a repository serving its members' items too.
package org.sonatype.nexus.proxy.repository;

import java.util.List;

import org.sonatype.nexus.proxy.NoSuchRepositoryException;

public interface GroupRepository
    extends Repository
{
  List<String> getMemberRepositoryIds();

  List<Repository> getMemberRepositories();

  void setMemberRepositoryIds(List<String> repositoryIds) throws NoSuchRepositoryException;

  void addMemberRepositoryId(String repositoryId) throws NoSuchRepositoryException;

  void removeMemberRepositoryId(String repositoryId);
}
