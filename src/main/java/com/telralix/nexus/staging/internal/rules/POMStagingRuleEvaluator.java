/*
 * Evaluates the pom-staging rule by walking a repository with POMWalkerFilter, so only .pom files
 * reach the inner processor. For each POM, the processor parses it through readPOMModel and
 * gathers every missing field, or the parse error, into one message. It then records at most one
 * failure per POM on the RuleResult it was built with. The filter has no fields and is shared,
 * while a new processor is created for each repository and result pair.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import java.io.IOException;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.maven.model.Model;
import org.codehaus.plexus.util.StringUtils;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

/**
 * Shares its injection name with POMStagingRuleType by reusing that class's TYPE_ID.
 */
@Named( POMStagingRuleType.TYPE_ID )
@Singleton
public class POMStagingRuleEvaluator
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
        return new POMStagingRuleWalkerProcessor( repository, ruleEvaluationResult );
    }

    private class POMStagingRuleWalkerProcessor
        extends AbstractPOMStagingRuleWalkerProcessor
    {

        public POMStagingRuleWalkerProcessor( Repository repository, RuleResult ruleEvaluationResult )
        {
            super( repository, ruleEvaluationResult );
        }

        @Override
        public void processFileItem( final WalkerContext context, final StorageFileItem item )
            throws Exception
        {
            validatePOM( item );
        }


        private void validatePOM( final StorageFileItem item )
            throws IOException, XmlPullParserException
        {
            // Each failed check appends its text followed by a ", " separator, and the last
            // separator is cut off before reporting.
            StringBuffer errorMsg = new StringBuffer();

            try
            {
                Model model = readPOMModel( item );

                // only POMs without a parent are checked for project metadata
                if ( model.getParent() == null )
                {
                    if ( StringUtils.isEmpty( model.getName() ) )
                    {
                        errorMsg.append( "Project name missing, " );
                    }

                    if ( StringUtils.isEmpty( model.getDescription() ) )
                    {
                        errorMsg.append( "Project description missing, " );
                    }

                    if ( StringUtils.isEmpty( model.getUrl() ) )
                    {
                        errorMsg.append( "Project URL missing, " );
                    }

                    if ( model.getLicenses() == null || model.getLicenses().isEmpty() )
                    {
                        errorMsg.append( "License information missing, " );
                    }

                    // Only a null SCM URL fails here, so an empty URL string passes, unlike the
                    // isEmpty checks above.
                    if ( model.getScm() == null || model.getScm().getUrl() == null )
                    {
                        errorMsg.append( "SCM URL missing, " );
                    }

                    if ( model.getDevelopers() == null || model.getDevelopers().isEmpty() )
                    {
                        errorMsg.append( "Developer information missing, " );
                    }
                }
            }
            catch ( XmlPullParserException e )
            {
                // A malformed POM skips the metadata checks and gives a single parse error entry,
                // with '<' in the parser message replaced by &lt;. IOExceptions from readPOMModel
                // are not caught here and reach the caller.
                errorMsg.append( "Parsing Error: " + e.getMessage().replace( "<", "&lt;" ) + ", " );
            }

            if ( errorMsg.length() > 0 )
            {
                // Drops the final ", ". For example, "Project URL missing, SCM URL missing, "
                // becomes "Invalid POM: /g/a/1.0/a-1.0.pom: Project URL missing, SCM URL missing".
                errorMsg.setLength( errorMsg.length() - 2 );
                getRuleResult().addFailure( "Invalid POM: " + item.getPath() + ": " + errorMsg.toString() );
            }
        }
    }
}
