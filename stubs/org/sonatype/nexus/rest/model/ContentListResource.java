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

  public String getResourceURI() {
    return resourceURI;
  }

  public void setResourceURI(final String resourceURI) {
    this.resourceURI = resourceURI;
  }

  public String getText() {
    return text;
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

  public boolean isLeaf() {
    return leaf;
  }

  public void setLeaf(final boolean leaf) {
    this.leaf = leaf;
  }

  public Date getLastModified() {
    return lastModified;
  }

  public void setLastModified(final Date lastModified) {
    this.lastModified = lastModified;
  }

  public long getSizeOnDisk() {
    return sizeOnDisk;
  }

  public void setSizeOnDisk(final long sizeOnDisk) {
    this.sizeOnDisk = sizeOnDisk;
  }
}
