/*
 * Upgrades the staging model from version 1.0.0 to 1.0.1 and is registered under the name "1.0.0".
 * readConfiguration parses the file with the 1.0.0 reader. upgrade builds a new 1.0.1
 * Configuration by copying the flag, the profile order and each profile, using the copy helpers
 * for nested conditions and repositories. It then stores the new model and version "1.0.1" back
 * into the message.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_0.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_0.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_0.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_0.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_0.io.xpp3.NexusStagingXpp3Reader;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Upgrade the Staging configuration from 1.0.0 model version to 1.0.1 version.
 * 
 */
@Named("1.0.0")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade100to101
    extends StagingUpgraderSupport
{
    @Override
    protected Object readConfiguration(final Reader input)
        throws XmlPullParserException, IOException
    {
        // Produces the 1.0.0 model that upgrade later expects to find in the message.
        return new NexusStagingXpp3Reader().read(input);
    }
    
    @Override
    public void upgrade(final UpgradeMessage message)
    {
        // Assumes the message holds a 1.0.0 model; any other type fails here with
        // ClassCastException.
        final Configuration oldc = (Configuration) message.getConfiguration();
        final com.telralix.nexus.staging.persist.model.v1_0_1.Configuration newc =
            new com.telralix.nexus.staging.persist.model.v1_0_1.Configuration();

        // The version is written into the new model as well as the message, so the model records
        // its own format.
        newc.setVersion("1.0.1");
        newc.setAutoStagingEnabled( oldc.isAutoStagingEnabled() );

        // Ids are added in their original order, so profile precedence is kept.
        for ( final String oldItem : oldc.getProfileOrder() )
        {
            newc.addProfileOrder( oldItem );
        }

        for ( final CProfile oldItem : oldc.getProfiles() )
        {
            newc.addProfile( copyProfile_1_0_0( oldItem ) );
        }

        // output
        message.setModelVersion( "1.0.1" );
        // The caller reads the upgraded result from the message, not from a return value.
        message.setConfiguration( newc );
    }

    /**
     * Builds a new 1.0.1 profile field by field, so the result shares no 1.0.0 model objects, only
     * their strings.
     */
    protected com.telralix.nexus.staging.persist.model.v1_0_1.CProfile copyProfile_1_0_0( final CProfile old )
    {
        final com.telralix.nexus.staging.persist.model.v1_0_1.CProfile newItem =
            new com.telralix.nexus.staging.persist.model.v1_0_1.CProfile();

        newItem.setId( old.getId() );
        newItem.setName( old.getName() );
        newItem.setRepositoryTargetId( old.getRepositoryTargetId() );
        newItem.setRepositoryTemplateId( old.getRepositoryTemplateId() );
        newItem.setRepositoryType( old.getRepositoryType() );
        newItem.setTemplateId( old.getTemplateId() );
        newItem.setTemplateName( old.getTemplateName() );

        for ( final String oldItem : old.getTargetGroups() )
        {
            newItem.addTargetGroup( oldItem );
        }

        for ( final CCondition oldItem : old.getConditions() )
        {
            newItem.addCondition( copyCondition_1_0_0( oldItem ) );
        }

        // Staged and staging repository lists use the same helper, but each copy goes to its own
        // list.
        for ( final CStageRepository oldItem : old.getStagedRepositories() )
        {
            newItem.addStagedRepository( copyStageRepository_1_0_0( oldItem ) );
        }

        for ( final CStageRepository oldItem : old.getStagingRepositories() )
        {
            newItem.addStagingRepository( copyStageRepository_1_0_0( oldItem ) );
        }

        return newItem;
    }

    protected com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository copyStageRepository_1_0_0(
        final CStageRepository old )
    {
        final com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository newItem =
            new com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository();

        newItem.setId( old.getId() );
        newItem.setName( old.getName() );

        // Each repository's conditions are copied through the same helper used for profile
        // conditions.
        for ( final CCondition oldItem : old.getConditions() )
        {
            newItem.addCondition( copyCondition_1_0_0( oldItem ) );
        }

        return newItem;
    }

    protected com.telralix.nexus.staging.persist.model.v1_0_1.CCondition copyCondition_1_0_0( final CCondition old )
    {
        final com.telralix.nexus.staging.persist.model.v1_0_1.CCondition newItem =
            new com.telralix.nexus.staging.persist.model.v1_0_1.CCondition();

        // A condition is just its type and value, so copying these two fields completes it.
        newItem.setType( old.getType() );
        newItem.setValue( old.getValue() );

        return newItem;
    }
}
