/*
 * Converts a staging configuration from the 1_0_0 model into the 1_0_1 model by copying it field
 * by field. upgradeConfiguration walks the profiles. upgradeCProfile walks each profile's target
 * groups, conditions and three repository lists, and upgradeCStageRepository walks each
 * repository's conditions, so one call on the root rebuilds the whole tree as new objects. Each
 * type has a one-argument form that fills a fresh object and a two-argument form that fills a
 * target the caller supplies. A null source yields null in both forms, and the class keeps no
 * state between calls.
 */
package com.telralix.nexus.staging.persist.model.v1_0_1.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_0.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_1.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_1.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_1.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BasicVersionUpgrade
    implements VersionUpgrade
{

    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_0.CCondition source )
    {
        return upgradeCCondition( source, new CCondition() );
    }

    /**
     * Only type and value are set, so any other field of a caller-supplied target keeps whatever
     * it already held.
     */
    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_0.CCondition source,
                                         CCondition target )
    {
        // A null source returns null rather than the target, so a caller that passed its own
        // target gets null back and that target is left untouched.
        if ( source == null )
        {
            return null;
        }

        target.setType( source.getType() );

        target.setValue( source.getValue() );

        return target;
    }

    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_0.CProfile source )
    {
        return upgradeCProfile( source, new CProfile() );
    }

    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_0.CProfile source,
                                     CProfile target )
    {
        if ( source == null )
        {
            return null;
        }

        target.setId( source.getId() );

        target.setName( source.getName() );

        target.setTemplateId( source.getTemplateId() );

        target.setTemplateName( source.getTemplateName() );

        target.setRepositoryTargetId( source.getRepositoryTargetId() );

        target.setRepositoryTemplateId( source.getRepositoryTemplateId() );

        target.setRepositoryType( source.getRepositoryType() );

        // Target groups go into a list created here, so the upgraded profile never holds the old
        // profile's list object, though the String elements are the same instances.
        List targetGroups = new ArrayList();
        Iterator it = source.getTargetGroups().iterator();
        while ( it.hasNext() )
        {
            String s = (String) it.next();

            targetGroups.add( s );
        }

        target.setTargetGroups( targetGroups );

        // Each condition goes through the one-argument upgradeCCondition, so each gets a fresh
        // 1_0_1 object; a null element stays null in the new list because that method returns null
        // for it.
        List conditions = new ArrayList();
        it = source.getConditions().iterator();
        while ( it.hasNext() )
        {
            com.telralix.nexus.staging.persist.model.v1_0_0.CCondition cCondition;
            cCondition = (com.telralix.nexus.staging.persist.model.v1_0_0.CCondition) it.next();

            conditions.add( this.upgradeCCondition( cCondition ) );
        }

        target.setConditions( conditions );

        // The staging, staged and grouped lists are converted the same way and kept separate, each
        // keeping the iteration order of its source list.
        List stagingRepositories = new ArrayList();
        it = source.getStagingRepositories().iterator();
        while ( it.hasNext() )
        {
            CStageRepository cStageRepository = (CStageRepository) it.next();

            stagingRepositories.add( this.upgradeCStageRepository( cStageRepository ) );
        }

        target.setStagingRepositories( stagingRepositories );

        List stagedRepositories = new ArrayList();
        it = source.getStagedRepositories().iterator();
        while ( it.hasNext() )
        {
            CStageRepository cStageRepository = (CStageRepository) it.next();

            stagedRepositories.add( this.upgradeCStageRepository( cStageRepository ) );
        }

        target.setStagedRepositories( stagedRepositories );

        List groupedRepositories = new ArrayList();
        it = source.getGroupedRepositories().iterator();
        while ( it.hasNext() )
        {
            CStageRepository cStageRepository = (CStageRepository) it.next();

            groupedRepositories.add( this.upgradeCStageRepository( cStageRepository ) );
        }

        target.setGroupedRepositories( groupedRepositories );

        return target;
    }

    public com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository upgradeCStageRepository(
        CStageRepository source )
    {
        return upgradeCStageRepository( source, new com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository() );
    }

    /**
     * Only id, conditions and name are copied; the parameter is the 1_0_0 repository type imported
     * at the top, and the target is the 1_0_1 one.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository upgradeCStageRepository(
        CStageRepository source, com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository target )
    {
        if ( source == null )
        {
            return null;
        }

        target.setId( source.getId() );

        List conditions = new ArrayList();
        Iterator it = source.getConditions().iterator();
        while ( it.hasNext() )
        {
            com.telralix.nexus.staging.persist.model.v1_0_0.CCondition cCondition = (com.telralix.nexus.staging.persist.model.v1_0_0.CCondition) it.next();

            conditions.add( this.upgradeCCondition( cCondition ) );
        }

        target.setConditions( conditions );

        target.setName( source.getName() );

        return target;
    }

    public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_0.Configuration source )
    {
        return upgradeConfiguration( source, new Configuration() );
    }

    public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_0.Configuration source,
                                               Configuration target )
    {
        if ( source == null )
        {
            return null;
        }

        // The version value is carried over from the source as it is.
        target.setVersion( source.getVersion() );

        target.setAutoStagingEnabled( source.isAutoStagingEnabled() );

        // Profiles are rebuilt one by one through upgradeCProfile, which in turn upgrades their
        // conditions and repositories.
        List profiles = new ArrayList();
        Iterator it = source.getProfiles().iterator();
        while ( it.hasNext() )
        {
            com.telralix.nexus.staging.persist.model.v1_0_0.CProfile cProfile = (com.telralix.nexus.staging.persist.model.v1_0_0.CProfile) it.next();

            profiles.add( this.upgradeCProfile( cProfile ) );
        }

        target.setProfiles( profiles );

        // Profile order is a list of plain strings, copied into a new list in the source's
        // iteration order.
        List profileOrder = new ArrayList();
        it = source.getProfileOrder().iterator();
        while ( it.hasNext() )
        {
            String s = (String) it.next();

            profileOrder.add( s );
        }

        target.setProfileOrder( profileOrder );

        return target;
    }

}
