// Stand-in for the Nexus host's repository walker (host API): from the request path down, collections the filter
// lets in are entered, items it accepts go to every processor; siblings in the context's item order, if it has one.
// A failure of the walk or of a processor ends the walk with a RuntimeException.
package org.sonatype.nexus.proxy.walker;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageItem;

@Named
@Singleton
public class DefaultWalker
    implements Walker
{
  @Override
  public void walk(final WalkerContext context) {
    try {
      walk(context, context.getResourceStoreRequest().getRequestPath());
    }
    catch (Exception e) {
      Throwables.throwIfUnchecked(e);
      throw new RuntimeException("Walk of " + context.getRepository().getId() + " failed", e);
    }
  }

  private void walk(final WalkerContext context, final String path) throws Exception {
    final List<StorageItem> items = Lists.newArrayList(context.getRepository().list(new ResourceStoreRequest(path)));
    if (context.getItemComparator() != null) {
      Collections.sort(items, context.getItemComparator());
    }
    for (StorageItem item : items) {
      if (item instanceof StorageCollectionItem) {
        if (context.getFilter().shouldProcessRecursively(context, (StorageCollectionItem) item)) {
          walk(context, item.getPath());
        }
      }
      else if (context.getFilter().shouldProcess(context, item)) {
        for (WalkerProcessor processor : context.getProcessors()) {
          processor.processItem(context, item);
        }
      }
    }
  }
}
