// Stand-in for the Nexus host's repository target (host API): paths of a content class matching regular expressions.
package org.sonatype.nexus.proxy.target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.sonatype.nexus.proxy.registry.ContentClass;

public class Target
{
  private final String id;

  private final ContentClass contentClass;

  private final List<Pattern> patterns = new ArrayList<Pattern>();

  public Target(final String id, final ContentClass contentClass, final Collection<String> patternTexts) {
    this.id = id;
    this.contentClass = contentClass;
    for (String text : patternTexts) {
      patterns.add(Pattern.compile(text));
    }
  }

  public String getId() {
    return id;
  }

  public boolean isPathContained(final ContentClass contentClass, final String path) {
    if (this.contentClass.isCompatible(contentClass)) {
      for (Pattern pattern : patterns) {
        if (pattern.matcher(path).matches()) {
          return true;
        }
      }
    }
    return false;
  }
}
