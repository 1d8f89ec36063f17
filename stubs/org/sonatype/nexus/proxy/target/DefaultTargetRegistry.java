// Stand-in for the Nexus host's repository target registry (host API). When first built it holds the host's default
// target "any": Maven 2 content, pattern ".*".
package org.sonatype.nexus.proxy.target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.maven.maven2.Maven2ContentClass;
import org.sonatype.nexus.proxy.registry.ContentClass;

@Named
@Singleton
public class DefaultTargetRegistry
    implements TargetRegistry
{
  private final CopyOnWriteArrayList<Target> targets = new CopyOnWriteArrayList<Target>();

  public DefaultTargetRegistry() {
    targets.add(new Target("any", new Maven2ContentClass(), Collections.singleton(".*")));
  }

  @Override
  public Set<Target> getTargetsForContentClassPath(final ContentClass contentClass, final String path) {
    final Set<Target> result = new HashSet<Target>();
    for (Target target : targets) {
      if (target.isPathContained(contentClass, path)) {
        result.add(target);
      }
    }
    return result;
  }
}
