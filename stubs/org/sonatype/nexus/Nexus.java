// Stand-in for the Nexus host's application facade (host API): repository templates and repository removal.
package org.sonatype.nexus;

import java.io.IOException;

import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.templates.NoSuchTemplateIdException;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;

public interface Nexus
{
  /**
   * A new template on each call.
   */
  RepositoryTemplate getRepositoryTemplateById(String id) throws NoSuchTemplateIdException;

  /**
   * Unregisters the repository, removes it from its groups and deletes its storage.
   */
  void deleteRepository(String id, boolean force) throws NoSuchRepositoryException, IOException;
}
