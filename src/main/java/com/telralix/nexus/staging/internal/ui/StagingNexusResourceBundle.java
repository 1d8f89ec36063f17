/*
 * Publishes four GIF icons packaged with the plugin as static web resources. Each icon is read
 * from the classpath under /static/images/ and served at /images/icons/ under the same file name,
 * with the image/gif type.
 */
package com.telralix.nexus.staging.internal.ui;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.plugins.rest.AbstractNexusResourceBundle;
import org.sonatype.nexus.plugins.rest.DefaultStaticResource;
import org.sonatype.nexus.plugins.rest.NexusResourceBundle;
import org.sonatype.nexus.plugins.rest.StaticResource;

@Named
@Singleton
@Typed(NexusResourceBundle.class)
public class StagingNexusResourceBundle
    extends AbstractNexusResourceBundle
{
  @Override
  public List<StaticResource> getContributedResouces() {
    // The returned list is immutable; adding an icon means adding another icon call here.
    return ImmutableList.of(
        icon("start.gif"),
        icon("stop.gif"),
        icon("move-up.gif"),
        icon("move-down.gif")
    );
  }

  private StaticResource resource(final String name, final String path, final String mimeType) {
    // The leading slash in name makes getResource resolve from the classpath root rather than this
    // class's package; a missing file gives a null URL.
    return new DefaultStaticResource(
        getClass().getResource(name), path, mimeType
    );
  }

  private StaticResource icon(final String name) {
    // E.g. start.gif is read from /static/images/start.gif and exposed as /images/icons/start.gif.
    return resource("/static/images/" + name, "/images/icons/" + name, "image/gif");
  }
}
