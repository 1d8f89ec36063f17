/*
 * Supplies the filter and per-repository processor that a staging repository walk uses to check
 * every Maven artifact for a valid detached PGP signature. The filter picks file items that are
 * not metadata, checksum, signature or site XML files and whose path parses to a GAV. It prunes
 * any collection whose path starts with "/.". For each walk the evaluator creates a new processor
 * bound to the given repository and RuleResult. That processor asks the key manager to validate
 * each artifact and appends one or more failure messages to the result for every signature that is
 * not valid.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.pgp.PGPKeyManager;
import com.telralix.nexus.pgp.PGPValidationFailure;
import com.telralix.nexus.pgp.PGPValidationResult;
import com.telralix.nexus.pgp.persist.PGPConfiguration;
import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.gav.GavCalculator;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

/**
 * Named with the same TYPE_ID that SignatureStagingRuleType returns from getId.
 */
@Named( SignatureStagingRuleType.TYPE_ID )
@Singleton
public class SignatureStagingRuleEvaluator
    extends AbstractStagingRuleEvaluator
{
    private final PGPKeyManager pgpKeyManager;

    /**
     * Maven 2 layout parser, used only by the filter to decide whether a path is an artifact.
     */
    private final GavCalculator gavCalculator;

    private final PGPConfiguration pgpConfiguration;

    /**
     * One filter instance with no state of its own, reused for every walk.
     */
    private final SignatureRuleWalkerFilter signatureRuleWalkerFilter;

    @Inject
    public SignatureStagingRuleEvaluator( final PGPKeyManager pgpKeyManager,
                                          @Named( "maven2" ) final GavCalculator gavCalculator,
                                          final PGPConfiguration pgpConfiguration )
    {
        // Built before gavCalculator is assigned, which works because the inner filter reads the
        // outer field only when shouldProcess runs.
        signatureRuleWalkerFilter = new SignatureRuleWalkerFilter();
        this.pgpKeyManager = pgpKeyManager;
        this.gavCalculator = gavCalculator;
        this.pgpConfiguration = pgpConfiguration;
    }


    @Override
    protected WalkerFilter getWalkerFilter()
    {
        return signatureRuleWalkerFilter;
    }

    @Override
    protected AbstractStagingRuleWalkerProcessor getWalkerProcessor( final Repository repository,
                                                                     final RuleResult ruleEvaluationResult )
    {
        // A new processor per call, so failures go into the ruleEvaluationResult passed for this
        // repository and nothing is carried between walks.
        return new SignatureRuleWalkerProcessor( pgpKeyManager, repository, ruleEvaluationResult, pgpConfiguration );
    }

    private class SignatureRuleWalkerFilter
        implements WalkerFilter
    {
        /**
         * Checks run cheapest first and the GAV parse runs last. For example,
         * "/org/foo/bar/1.0/bar-1.0.jar" reaches the parse and is kept if a GAV comes back, while
         * "/org/foo/bar/1.0/bar-1.0.jar.asc" is rejected by the suffix test.
         */
        public boolean shouldProcess( final WalkerContext ctx, final StorageItem item )
        {
            if ( !( item instanceof StorageFileItem ) )
            {
                return false;
            }
            if ( item.getPath().endsWith( "maven-metadata.xml" ) )
            {
                return false;
            }
            if ( item.getPath().endsWith( ".sha1" ) //
                || item.getPath().endsWith( ".md5" ) //
                || item.getPath().endsWith( ".asc" ) )
            {
                return false;
            }
            // matches() must cover the whole path, so this skips any path that contains "site"
            // anywhere and ends in ".xml", including names such as "website-1.0.xml".
            if ( item.getPath().matches( ".*site.*\\.xml" ) )
            {
                return false;
            }

            // Paths the maven2 calculator cannot turn into a GAV give null and are skipped.
            return gavCalculator.pathToGav( item.getPath() ) != null;
        }


        /**
         * The check is on the prefix only, so a nested folder such as "/org/.tmp" is still walked.
         */
        public boolean shouldProcessRecursively( final WalkerContext ctx, final StorageCollectionItem coll )
        {
            // walk everything but hidden top-level folders such as /.nexus and /.meta
            return !coll.getPath().startsWith( "/." );
        }
    }

    private class SignatureRuleWalkerProcessor
        extends AbstractStagingRuleWalkerProcessor
    {
        private PGPKeyManager pgpKeyManager;

        private PGPConfiguration pgpConfiguration;

        public SignatureRuleWalkerProcessor( final PGPKeyManager pgpKeyManager,
                                             final Repository repository,
                                             final RuleResult ruleEvaluationResult,
                                             final PGPConfiguration pgpConfiguration )
        {
            super( repository, ruleEvaluationResult );
            this.pgpKeyManager = pgpKeyManager;
            this.pgpConfiguration = pgpConfiguration;
        }

        @Override
        public void processFileItem( final WalkerContext ctx, final StorageFileItem item )
            throws Exception
        {
            // The request is for the artifact path, and the failure messages below assume the
            // signature lies at that path plus ".asc".
            final ResourceStoreRequest artifactRequest = new ResourceStoreRequest( item.getPath(), true );
            final PGPValidationResult result = pgpKeyManager.validateSignature( getRepository(), //
                artifactRequest, //
                false );

            // A valid signature adds nothing. Every other result adds at least one failure, chosen
            // by its cause.
            if ( !result.isSignatureValid() )
            {
                if ( PGPValidationFailure.INVALID_SIGNATURE.equals( result.getCause() ) )
                {
                    getRuleResult().addFailure( "Invalid Signature: '" //
                        + item.getPath() + ".asc' is not a valid signature for '" //
                        + item.getName() + "'." );
                }
                else if ( PGPValidationFailure.MISSING_SIGNATURE.equals( result.getCause() ) )
                {
                    getRuleResult().addFailure( "Missing Signature: '" //
                        + item.getPath() + ".asc' does not exist for '" //
                        + item.getName() + "'." );
                }
                else if ( PGPValidationFailure.NO_PUBLIC_KEY.equals( result.getCause() ) )
                {
                    // The result's message is shown as the key id. With N configured key servers,
                    // N messages are added for one artifact, each embedding the server URL in an
                    // HTML link.
                    final List<String> servers = pgpConfiguration.getKeyServerUrls();
                    // With no servers the loop below adds nothing, so this single generic message
                    // is the only one.
                    if ( servers.isEmpty() )
                    {
                        getRuleResult().addFailure( "No public key: Key with id: (" //
                            + result.getMessage() + ") was not able to be located. "
                            + "Upload your public key and try the operation again." );
                    }
                    for ( final String server : servers )
                    {
                        getRuleResult().addFailure( "No public key: Key with id: (" //
                            + result.getMessage() + ") was not able to be located on <a href=\""//
                            + server + "\">" + server
                            + "</a>. Upload your public key and try the operation again." );
                    }
                }
                else
                {
                    // Any other cause, including a null cause, since the constant-first equals
                    // calls then return false, ends up with this generic message.
                    getRuleResult().addFailure( "Failed to validate the pgp signature of '"//
                        + item.getPath() + "', check the logs." );
                }
            }
        }
    }
}
