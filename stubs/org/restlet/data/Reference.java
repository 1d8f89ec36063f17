// Stand-in for Restlet 1.1's Reference (REST layer of the Nexus host): a URI, possibly relative to a base reference.
package org.restlet.data;

import java.net.URI;

public class Reference
{
  private final Reference baseRef;

  private final String uri;

  public Reference(final String uri) {
    this(null, uri);
  }

  public Reference(final Reference baseRef, final String uri) {
    this.baseRef = baseRef;
    this.uri = uri;
  }

  /**
   * This reference resolved against its base reference.
   */
  public Reference getTargetRef() {
    if (baseRef == null) {
      return this;
    }
    return new Reference(URI.create(baseRef.getTargetRef().toString()).resolve(uri).toString());
  }

  /**
   * The part of this (absolute) reference that follows its base reference.
   */
  public String getRemainingPart() {
    final String base = baseRef == null ? "" : baseRef.getTargetRef().toString();
    return uri.startsWith(base) ? uri.substring(base.length()) : uri;
  }

  public String getQuery() {
    final String target = getTargetRef().toString();
    final int q = target.indexOf('?');
    return q < 0 ? null : target.substring(q + 1);
  }

  public Form getQueryAsForm() {
    return new Form(getQuery());
  }

  @Override
  public String toString() {
    return uri;
  }
}
