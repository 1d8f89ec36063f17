// Stand-in for the Nexus dynamic security resource base (host API): hands out the subclass's configuration and
// keeps a dirty flag.
package org.sonatype.security.realms.tools;

import org.sonatype.security.model.Configuration;

public abstract class AbstractDynamicSecurityResource
    implements DynamicSecurityResource
{
  private volatile boolean dirty;

  protected abstract Configuration doGetConfiguration();

  public Configuration getConfiguration() {
    setDirty(false);
    return doGetConfiguration();
  }

  public boolean isDirty() {
    return dirty;
  }

  protected void setDirty(final boolean dirty) {
    this.dirty = dirty;
  }
}
