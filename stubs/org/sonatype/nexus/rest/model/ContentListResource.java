// Stand-in for the Nexus host's REST model ContentListResource (host API): one entry of a content/tree listing.
package org.sonatype.nexus.rest.model;

import java.util.Date;

public class ContentListResource
{
  private String resourceURI;

  private String text;

  private String description;

  private boolean leaf;

  private Date lastModified;

  private long sizeOnDisk;

  public void setResourceURI(final String resourceURI) {
    this.resourceURI = resourceURI;
  }

  public void setText(final String text) {
    this.text = text;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setLeaf(final boolean leaf) {
    this.leaf = leaf;
  }

  public void setLastModified(final Date lastModified) {
    this.lastModified = lastModified;
  }

  public void setSizeOnDisk(final long sizeOnDisk) {
    this.sizeOnDisk = sizeOnDisk;
  }
}
