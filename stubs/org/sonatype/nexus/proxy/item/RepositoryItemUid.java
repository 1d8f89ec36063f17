// Stand-in for the Nexus host's item UID (host API): repository plus path, with attributes derived from the path.
package org.sonatype.nexus.proxy.item;

import org.sonatype.nexus.proxy.item.uid.Attribute;
import org.sonatype.nexus.proxy.repository.Repository;

public class RepositoryItemUid
{
  private final Repository repository;

  private final String path;

  public RepositoryItemUid(final Repository repository, final String path) {
    this.repository = repository;
    this.path = path;
  }

  public Repository getRepository() {
    return repository;
  }

  public String getPath() {
    return path;
  }

  public boolean getBooleanAttributeValue(final Class<? extends Attribute<Boolean>> attribute) {
    try {
      return attribute.getDeclaredConstructor().newInstance().getValueFor(this);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Invalid attribute: " + attribute, e);
    }
  }
}
