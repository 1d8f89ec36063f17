// Stand-in for the Nexus host's item UID attribute (host API): a value derived from an item UID.
package org.sonatype.nexus.proxy.item.uid;

import org.sonatype.nexus.proxy.item.RepositoryItemUid;

public interface Attribute<T>
{
  T getValueFor(RepositoryItemUid subject);
}
