// Stand-in for the sibling PGP plugin (not available): checks the detached signature "<path>.asc" of an item.
package com.telralix.nexus.pgp;

import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.repository.Repository;

public interface PGPKeyManager
{
  PGPValidationResult validateSignature(Repository repository, ResourceStoreRequest request, boolean visible)
      throws Exception;
}
