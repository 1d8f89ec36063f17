/*
 * Limits a repository walk to POM files. A file item is processed only when its path ends in
 * ".pom", and every folder is entered except top-level ones whose path begins with "/.".
 */
package com.telralix.nexus.staging.internal.rules;

import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

public class POMWalkerFilter
    implements WalkerFilter
{
    public boolean shouldProcess( final WalkerContext ctx, final StorageItem item )
    {
        // Collections fail the instanceof test, so a folder named x.pom is never processed.
        boolean result = item instanceof StorageFileItem && item.getPath().endsWith( ".pom" );

        return result;
    }


    public boolean shouldProcessRecursively( final WalkerContext ctx, final StorageCollectionItem coll )
    {
        // walk everything but hidden top-level folders such as /.nexus
        return !coll.getPath().startsWith( "/." );
    }
}
