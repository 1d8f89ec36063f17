/*
 * Evaluates the sources rule for jar-packaged projects. POMWalkerFilter passes each .pom file to
 * the processor, which parses it and skips any POM whose packaging is not jar. For a jar POM, the
 * matching main jar must exist. When JarHelper.hasJavaClass accepts that jar, a -sources.jar
 * beside it must exist too. Each missing piece adds one failure to the RuleResult and ends checks
 * for that POM, and an unparsable POM adds an Illegal POM failure instead.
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

@Named( SourcesStagingRuleType.TYPE_ID )
@Singleton
public class SourcesStagingRuleEvaluator
    extends AbstractStagingRuleEvaluator
{
    private final POMWalkerFilter pomWalkerFilter = new POMWalkerFilter();


    @Override
    protected WalkerFilter getWalkerFilter()
    {
        return pomWalkerFilter;
    }

    @Override
    protected AbstractStagingRuleWalkerProcessor getWalkerProcessor( final Repository repository,
                                                                     final RuleResult ruleEvaluationResult )
    {
        return new SourcesStagingRuleWalkerProcessor( repository, ruleEvaluationResult );
    }

    private class SourcesStagingRuleWalkerProcessor
        extends AbstractPOMStagingRuleWalkerProcessor
    {

        public SourcesStagingRuleWalkerProcessor( Repository repository, RuleResult ruleEvaluationResult )
        {
            super( repository, ruleEvaluationResult );
        }

        @Override
        public void processFileItem( final WalkerContext context, final StorageFileItem item )
            throws Exception
        {
            final String jarPath;

            try
            {
                final Model pomModel = readPOMModel( item );
                final String packaging = pomModel.getPackaging();

                // The comparison is exact and case-sensitive, so packaging such as "war" or
                // "bundle" skips the POM without any failure.
                if ( !"jar".equals( packaging ) )
                {
                    // rule only applies to jar packaging
                    return;
                }
            }
            catch ( XmlPullParserException e )
            {
                // The failure text has '<' escaped as &lt;, and no jar checks run for this POM.
                getRuleResult().addFailure( "Illegal POM: " + item.getPath() + " " //
                    + e.getMessage().replace( "<", "&lt;" ) );
                return;
            }

            // Replaces the four-character ".pom" suffix, so /g/a/1.0/a-1.0.pom becomes
            // /g/a/1.0/a-1.0.jar. This relies on the filter passing only paths ending in .pom.
            jarPath = item.getPath().substring( 0, item.getPath().length() - 4 ) + ".jar";
            if ( !JarHelper.hasJar( getRepository(), jarPath ) )
            {
                getRuleResult().addFailure( "Missing: no main jar artifact found in folder '"//
                    + item.getParentPath() + "'" );
                return;
            }

            if ( !JarHelper.hasJavaClass( getRepository(), jarPath ) )
            {
                // no point in marking this if there isn't a single java class bundled
                return;
            }

            final String pomPath = item.getPath();
            // Derived the same way, so /g/a/1.0/a-1.0.pom gives /g/a/1.0/a-1.0-sources.jar, which
            // is looked up in the repository being walked.
            final String javadocPath = pomPath.substring( 0, pomPath.length() - 4 ) + "-sources.jar";

            if ( !getRepository().getLocalStorage().containsItem( getRepository(), //
                new ResourceStoreRequest( javadocPath, true ) ) )
            {
                getRuleResult().addFailure( "Missing: no sources jar found in folder '"//
                    + item.getParentPath() + "'" );
            }
        }
    }
}
