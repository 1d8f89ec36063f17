// Stand-in for the Nexus host's collection item (host API): a directory of a repository.
package org.sonatype.nexus.proxy.item;

public interface StorageCollectionItem
    extends StorageItem
{
}
