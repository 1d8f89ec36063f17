/*
 * Reports a failure for each walked file that already exists in a target repository whose write
 * policy is ALLOW_WRITE_ONCE. Both the filter and the processor read that repository from the
 * walker context under the key "targetRepository". The filter rejects checksums, signatures,
 * metadata and generated content, and passes only files already present in the target. The
 * processor checks existence again before adding the failure. If the target is absent or its
 * policy differs, no folder is entered and no file is passed, so the rule adds no failure.
 */
package com.telralix.nexus.staging.internal.rules;

import com.telralix.nexus.staging.rule.AbstractStagingRuleEvaluator;
import com.telralix.nexus.staging.rule.AbstractStagingRuleWalkerProcessor;
import com.telralix.nexus.staging.rule.RuleResult;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.LocalStorageException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageCollectionItem;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.item.StorageItem;
import org.sonatype.nexus.proxy.maven.uid.IsMavenArtifactSignatureAttribute;
import org.sonatype.nexus.proxy.maven.uid.IsMavenChecksumAttribute;
import org.sonatype.nexus.proxy.maven.uid.IsMavenRepositoryMetadataAttribute;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.proxy.repository.RepositoryWritePolicy;
import org.sonatype.nexus.proxy.walker.WalkerContext;
import org.sonatype.nexus.proxy.walker.WalkerFilter;

/**
 * Named by its own TYPE constant rather than by a rule type class's id, unlike the other
 * evaluators here.
 */
@Named( RepositoryWritePolicyRuleEvaluator.TYPE )
@Singleton
public class RepositoryWritePolicyRuleEvaluator
    extends AbstractStagingRuleEvaluator
{

    public static final String TYPE = "RepositoryWritePolicy";

    /**
     * The inner filter has no fields, so one instance is shared by every evaluation of this
     * singleton.
     */
    private final RepositoryDeploymentPolicy filter = new RepositoryDeploymentPolicy();

    public RepositoryWritePolicyRuleEvaluator()
    {
        super();
    }

    @Override
    protected WalkerFilter getWalkerFilter()
    {
        return filter;
    }

    @Override
    protected AbstractStagingRuleWalkerProcessor getWalkerProcessor( Repository repository,
                                                                     final RuleResult ruleEvaluationResult )
    {
        return new RepositoryDeploymentPolicyRuleWalkerProcessor( repository, ruleEvaluationResult );
    }

    private class RepositoryDeploymentPolicyRuleWalkerProcessor
        extends AbstractStagingRuleWalkerProcessor
    {

        public RepositoryDeploymentPolicyRuleWalkerProcessor( Repository repository, RuleResult ruleResult )
        {
            super( repository, ruleResult );
        }

        @Override
        protected void processFileItem( WalkerContext ctx, StorageFileItem item )
            throws Exception
        {
            // The path is looked up in the target repository from the context, not in the
            // repository being walked. repo is non-null here because the filter rejects every item
            // when the context has none.
            ResourceStoreRequest request = new ResourceStoreRequest( item.getPath() );
            Repository repo = (Repository) ctx.getContext().get( "targetRepository" );

            boolean exists = repo.getLocalStorage().containsItem( repo, request );

            if ( exists )
            {
                // The message names the target as id:name, for example "Repository
                // ='releases:Releases' does not allow updating artifact='/g/a/1.0/a-1.0.jar'".
                getRuleResult().addFailure( "Artifact updating: Repository ='" + repo.getId() + ":" + repo.getName()
                    + "' does not allow updating artifact='" + item.getPath() + "'" );
            }
        }

    }

    private class RepositoryDeploymentPolicy
        implements WalkerFilter
    {
        public boolean shouldProcess( WalkerContext ctx, StorageItem item )
        {
            // checksums, signatures, metadata and generated content are never checked
            if ( item.getRepositoryItemUid().getBooleanAttributeValue( IsMavenChecksumAttribute.class )
                || item.getRepositoryItemUid().getBooleanAttributeValue( IsMavenArtifactSignatureAttribute.class )
                || item.getRepositoryItemUid().getBooleanAttributeValue( IsMavenRepositoryMetadataAttribute.class ) //
                || ( ( item instanceof StorageFileItem ) && ( (StorageFileItem) item ).isContentGenerated() ) )
            {
                // Checksum, signature and metadata status come from attributes of the item's uid,
                // and generated content from the file item itself. Any one of them ends the check
                // before the write policy is read.
                return false;
            }

            Repository repo = (Repository) ctx.getContext().get( "targetRepository" );

            // A missing target repository, or any policy other than ALLOW_WRITE_ONCE, rejects the
            // item.
            if ( repo != null && RepositoryWritePolicy.ALLOW_WRITE_ONCE.equals( repo.getWritePolicy() ) )
            {
                // only process files, not dirs
                if ( item instanceof StorageFileItem )
                {
                    // only files already present in the target repository need to be processed
                    ResourceStoreRequest request = new ResourceStoreRequest( item.getPath() );

                    try
                    {
                        // The same existence test runs again in processFileItem, so only files
                        // found in both places produce a failure.
                        return repo.getLocalStorage().containsItem( repo, request );
                    }
                    catch ( LocalStorageException e )
                    {
                        // A LocalStorageException from the lookup is logged at debug level and the
                        // file is treated as absent, so it raises no failure.
                        getLogger().debug( "FileItem doesn't exists: " + item.getPath(), e );

                        return false;
                    }
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return false;
            }
        }

        public boolean shouldProcessRecursively( WalkerContext ctx, StorageCollectionItem item )
        {
            // walk everything but hidden top-level folders such as /.nexus
            if ( item.getPath().startsWith( "/." ) )
            {
                return false;
            }

            // Folders are entered only when the target has ALLOW_WRITE_ONCE, so for any other
            // policy the walk enters no folder.
            Repository repo = (Repository) ctx.getContext().get( "targetRepository" );

            // only walk if write once policy
            return repo != null && RepositoryWritePolicy.ALLOW_WRITE_ONCE.equals( repo.getWritePolicy() );
        }
    }

}
