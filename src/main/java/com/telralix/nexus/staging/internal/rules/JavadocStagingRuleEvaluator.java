/*
 * Fails staging when a jar-packaged artifact with Java classes has no javadoc jar beside it. Each
 * POM item passed by the walker filter is parsed, and packaging other than jar ends the check. An
 * unparsable POM is recorded as a failure. Otherwise the main jar must exist and, if it contains
 * classes, the '-javadoc.jar' sibling must be in local storage.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.maven.model.Model;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

@Named(JavadocStagingRuleType.TYPE_ID)
@Singleton
public class JavadocStagingRuleEvaluator
    extends AbstractStagingRuleEvaluator
{

  /**
   * Shared filter instance; it selects which items reach the processor.
   */
  private final POMWalkerFilter pomWalkerFilter = new POMWalkerFilter();

  @Override
  protected WalkerFilter getWalkerFilter() {
    return pomWalkerFilter;
  }

  @Override
  protected AbstractStagingRuleWalkerProcessor getWalkerProcessor(final Repository repository,
                                                                  final RuleResult ruleEvaluationResult)
  {
    // Each evaluation gets its own processor, bound to that repository and result.
    return new JavadocStagingRuleWalkerProcessor(repository, ruleEvaluationResult);
  }

  // ==

  private class JavadocStagingRuleWalkerProcessor
      extends AbstractPOMStagingRuleWalkerProcessor
  {
    public JavadocStagingRuleWalkerProcessor(final Repository repository,
                                             final RuleResult ruleEvaluationResult)
    {
      super(repository, ruleEvaluationResult);
    }

    public void processFileItem(final WalkerContext context, final StorageFileItem item)
        throws Exception
    {
      try {
        final Model pomModel = readPOMModel(item);

        // we are interested only in jar packaged ones
        final String packaging = pomModel.getPackaging();
        // Any packaging other than exactly 'jar' skips the item.
        if (!"jar".equals(packaging)) {
          return;
        }

      }
      catch (XmlPullParserException e) {
        // The '<' in the parser message is escaped so the failure text can be shown in markup.
        getRuleResult().addFailure(
            "Illegal POM: " + item.getPath() + " "
                + e.getMessage().replace("<", "&lt;"));

        return;
      }

      // Swaps the four-character extension: '/g/a/1.0/a-1.0.pom' becomes '/g/a/1.0/a-1.0.jar'.
      // This assumes the path ends with '.pom'.
      final String jarPath = item.getPath().substring(0, item.getPath().length() - 4) + ".jar";

      // check if the jar exists
      if (!JarHelper.hasJar(getRepository(), jarPath)) {
        getRuleResult().addFailure(
            "Missing: no main jar artifact found in folder '" + item.getParentPath()
                + "'");

        return;
      }

      // check if jar is "Java"
      if (!JarHelper.hasJavaClass(getRepository(), jarPath)) {
        // nothing to do here, since jar does not have classes
        return;
      }

      // Let's validate javadoc
      final String pomPath = item.getPath();

      // Example: '/g/a/1.0/a-1.0.pom' becomes '/g/a/1.0/a-1.0-javadoc.jar'.
      final String javadocPath = pomPath.substring(0, pomPath.length() - 4) + "-javadoc.jar";
      // Asks local storage directly, using a local-only request.
      if (!getRepository()
          .getLocalStorage()
          .containsItem(getRepository(), new ResourceStoreRequest(javadocPath, true)))
      {
        getRuleResult().addFailure(
            "Missing: no javadoc jar found in folder '" + item.getParentPath() + "'");
      }
    }

  }

}
