/*
 * Base for rule processors that inspect POM files: readPOMModel parses a stored item into a Maven
 * model, and getGavCalculator exposes the repository's path-to-coordinates mapping when the
 * repository is a Maven one.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import java.io.IOException;
import java.io.Reader;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.ReaderFactory;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.nexus.proxy.repository.Repository;

public abstract class AbstractPOMStagingRuleWalkerProcessor
    extends AbstractStagingRuleWalkerProcessor
{
  public AbstractPOMStagingRuleWalkerProcessor(final Repository repository,
                                               final RuleResult ruleEvaluationResult)
  {
    super(repository, ruleEvaluationResult);
  }

  protected Model readPOMModel(final StorageFileItem item)
      throws IOException, XmlPullParserException
  {
    // Builds an XML-aware reader so the character encoding declared in the POM prolog is honoured.
    final Reader reader = ReaderFactory.newXmlReader(item.getInputStream());
    try {
      // read it
      return new MavenXpp3Reader().read(reader);
    }
    finally {
      // Closed in finally so the item stream is released even when parsing fails.
      reader.close();
    }
  }

  protected GavCalculator getGavCalculator() {
    Repository repository = getRepository();
    if (repository instanceof MavenRepository) {
      return ((MavenRepository) repository).getGavCalculator();
    }
    // Non-Maven repositories yield null, so callers must check the result before using it.
    return null;
  }
}
