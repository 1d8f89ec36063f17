// Stand-in for the Nexus host's REST model ContentListResourceResponse (host API): a content/tree listing.
package org.sonatype.nexus.rest.model;

import java.util.ArrayList;
import java.util.List;

public class ContentListResourceResponse
{
  private List<ContentListResource> data;

  public List<ContentListResource> getData() {
    if (data == null) {
      data = new ArrayList<ContentListResource>();
    }
    return data;
  }

  public void addData(final ContentListResource item) {
    getData().add(item);
  }
}
