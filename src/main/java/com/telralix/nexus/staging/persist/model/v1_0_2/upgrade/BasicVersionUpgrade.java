/*
 * Copies a configuration tree from the v1_0_1 model classes into new v1_0_2 instances.
 * upgradeConfiguration walks the profiles, upgradeCProfile walks its conditions and its three
 * repository lists, and upgradeCStageRepository walks its conditions, with upgradeCCondition at
 * the bottom of the tree. Each type has two overloads: one creates a fresh target, and the other
 * fills a target the caller supplies and returns it. Each list gets a new ArrayList, while the
 * String elements and scalar values are assigned directly.
 */
package com.telralix.nexus.staging.persist.model.v1_0_2.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_2.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_2.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_2.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The unqualified CStageRepository in this class is the v1_0_1 type because of the import; every
 * v1_0_2 repository type is written out with its full name.
 */
public class BasicVersionUpgrade
    implements VersionUpgrade
{


    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_1.CCondition cCondition )
    {
        // Delegates to the two-argument form with a new v1_0_2 CCondition, so the caller always
        // receives a fresh object unless the source is null.
        return upgradeCCondition( cCondition, new CCondition() );
    }
    
    public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_1.CCondition cCondition, CCondition target )
    {
        // A null source returns null and leaves target untouched. When this method is called from
        // a list loop, a null element therefore becomes a null entry in the new list.
        if ( cCondition == null )
        {
            return null;
        }
        target.setType( cCondition.getType() );
        target.setValue( cCondition.getValue() );
        return target;
    }
    
    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_1.CProfile cProfile )
    {
        return upgradeCProfile( cProfile, new CProfile() );
    }
    
    public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_1.CProfile cProfile, CProfile target )
    {
        // Copies the id, name, template, repository target, template and type fields, the target
        // groups, the conditions, and the three repository lists onto target. Any other field on
        // target keeps the value it already had.
        if ( cProfile == null )
        {
            return null;
        }
        target.setId( cProfile.getId() );
        target.setName( cProfile.getName() );
        target.setTemplateId( cProfile.getTemplateId() );
        target.setTemplateName( cProfile.getTemplateName() );
        target.setRepositoryTargetId( cProfile.getRepositoryTargetId() );
        target.setRepositoryTemplateId( cProfile.getRepositoryTemplateId() );
        target.setRepositoryType( cProfile.getRepositoryType() );
        {
            // Each source list must be non-null, because iterator() is called on it directly. The
            // copy is a new ArrayList, so later changes to the source list do not show up in
            // target.
            List<java.lang.String> list = new ArrayList<java.lang.String>();
            for ( java.util.Iterator iter = cProfile.getTargetGroups().iterator(); iter.hasNext(); )
            {
                java.lang.String item = (java.lang.String) iter.next();
                list.add( item );
            }
            target.setTargetGroups( list );
        }
        {
            List<com.telralix.nexus.staging.persist.model.v1_0_2.CCondition> list = new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_2.CCondition>();
            // Each condition is upgraded separately, so the new list holds v1_0_2 objects in the
            // same order as the source. For example, a list of two v1_0_1 conditions becomes a
            // list of two v1_0_2 conditions.
            for ( java.util.Iterator iter = cProfile.getConditions().iterator(); iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CCondition item = (com.telralix.nexus.staging.persist.model.v1_0_1.CCondition) iter.next();
                list.add( this.upgradeCCondition( item ) );
            }
            target.setConditions( list );
        }

        {
            // The staging, staged and grouped lists are each converted through
            // upgradeCStageRepository, so every entry is a newly created v1_0_2 repository.
            List<com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository> list = new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository>();
            for ( java.util.Iterator iter = cProfile.getStagingRepositories().iterator(); iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository item = (com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository) iter.next();
                list.add( this.upgradeCStageRepository( item ) );
            }
            target.setStagingRepositories( list );
        }
        {
            List<com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository> list = new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository>();
            for ( java.util.Iterator iter = cProfile.getStagedRepositories().iterator(); iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository item = (com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository) iter.next();
                list.add( this.upgradeCStageRepository( item ) );
            }
            target.setStagedRepositories( list );
        }
        {
            List<com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository> list = new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository>();
            for ( java.util.Iterator iter = cProfile.getGroupedRepositories().iterator(); iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository item = (com.telralix.nexus.staging.persist.model.v1_0_1.CStageRepository) iter.next();
                list.add( this.upgradeCStageRepository( item ) );
            }
            target.setGroupedRepositories( list );
        }
        return target;
    }

    /**
     * Creates a new v1_0_2 repository and fills it from the v1_0_1 source, using the import rule
     * described on the class.
     */
    public com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository upgradeCStageRepository(CStageRepository cStageRepository )
    {
        return upgradeCStageRepository( cStageRepository, new com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository() );
    }
   
    public com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository upgradeCStageRepository(CStageRepository cStageRepository, com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository target )
    {
        // Only id, conditions and name are copied from the source repository. Other fields of
        // target keep their current values; on a fresh target, that means their defaults.
        if ( cStageRepository == null )
        {
            return null;
        }
        target.setId( cStageRepository.getId() );
        {
            List<com.telralix.nexus.staging.persist.model.v1_0_2.CCondition> list = new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_2.CCondition>();
            for ( java.util.Iterator iter = cStageRepository.getConditions().iterator(); iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CCondition item = (com.telralix.nexus.staging.persist.model.v1_0_1.CCondition) iter.next();
                list.add( this.upgradeCCondition( item ) );
            }
            target.setConditions( list );
        }

        target.setName( cStageRepository.getName() );
        return target;
    }

   
    public Configuration upgradeConfiguration(com.telralix.nexus.staging.persist.model.v1_0_1.Configuration configuration )
    {
        return upgradeConfiguration( configuration, new Configuration() );
    }
    
    public Configuration upgradeConfiguration(com.telralix.nexus.staging.persist.model.v1_0_1.Configuration configuration, Configuration target )
    {
        // With a null configuration, null is returned and target is left unchanged.
        if ( configuration == null )
        {
            return null;
        }
        target.setVersion( configuration.getVersion() );
        // The boolean is copied as it is, so a value of false carries over and is later written by
        // the v1_0_2 XML writer.
        target.setAutoStagingEnabled( configuration.isAutoStagingEnabled() );
        {
            // Profiles are converted one by one in iteration order through upgradeCProfile, so
            // each nested list is rebuilt as well.
            List<com.telralix.nexus.staging.persist.model.v1_0_2.CProfile> list = new ArrayList<com.telralix.nexus.staging.persist.model.v1_0_2.CProfile>();
            for ( java.util.Iterator iter = configuration.getProfiles().iterator(); iter.hasNext(); )
            {
                com.telralix.nexus.staging.persist.model.v1_0_1.CProfile item = (com.telralix.nexus.staging.persist.model.v1_0_1.CProfile) iter.next();
                list.add( this.upgradeCProfile( item ) );
            }
            target.setProfiles( list );
        }

        {
            // The profile order entries are Strings and are copied unchanged into a new list,
            // which keeps both their values and their order.
            List<java.lang.String> list = new ArrayList<java.lang.String>();
            for ( java.util.Iterator iter = configuration.getProfileOrder().iterator(); iter.hasNext(); )
            {
                java.lang.String item = (java.lang.String) iter.next();
                list.add( item );
            }
            target.setProfileOrder( list );
        }

        return target;
    }
}
