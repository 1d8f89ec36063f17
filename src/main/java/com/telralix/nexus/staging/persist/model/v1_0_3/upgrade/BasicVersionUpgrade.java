/*
 * Converts a configuration held in the v1_0_2 model into the v1_0_3 model, one object type at a
 * time. upgradeConfiguration walks the profiles and calls upgradeCProfile for each one. That
 * method calls upgradeCStageRepository for its three repository lists and upgradeCCondition for
 * its conditions, and stage repositories call upgradeCCondition too. Each type has a one-argument
 * form that allocates an empty v1_0_3 object and a two-argument form that fills a target the
 * caller passes in. Every list in the result is a new ArrayList in source order, so the new model
 * shares no list with the old one, though String elements are the same references.
 */
package com.telralix.nexus.staging.persist.model.v1_0_3.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_3.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_3.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_3.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BasicVersionUpgrade
    implements VersionUpgrade
{

  public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_2.CCondition old )
  {
      return upgradeCCondition( old, new CCondition() );
  }

  /**
   * Fills nue from old and returns nue; when old is null it returns null and leaves nue untouched,
   * so a caller cannot assume the target it passed is the result.
   */
  public CCondition upgradeCCondition( com.telralix.nexus.staging.persist.model.v1_0_2.CCondition old, CCondition nue )
  {
      if ( old == null )
      {
          return null;
      }
      nue.setType( old.getType() );
      nue.setValue( old.getValue() );
      return nue;
  }

  public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_2.CProfile old )
  {
      return upgradeCProfile( old, new CProfile() );
  }

  public CProfile upgradeCProfile( com.telralix.nexus.staging.persist.model.v1_0_2.CProfile old, CProfile nue )
  {
      if ( old == null )
      {
          return null;
      }
      nue.setId( old.getId() );
      nue.setName( old.getName() );
      nue.setRepositoryTargetId( old.getRepositoryTargetId() );
      nue.setRepositoryTemplateId( old.getRepositoryTemplateId() );
      nue.setRepositoryType( old.getRepositoryType() );
      List nue_targetGroups = new ArrayList();
      for ( Iterator it = old.getTargetGroups().iterator(); it.hasNext(); )
      {
          // Strings go into the new list by reference, keeping order and duplicates.
          String s = (String) it.next();
          nue_targetGroups.add( s );
      }
      nue.setTargetGroups( nue_targetGroups );
      List nue_finishNotifyRoles = new ArrayList();
      for ( Iterator it = old.getFinishNotifyRoles().iterator(); it.hasNext(); )
      {
          String s = (String) it.next();
          nue_finishNotifyRoles.add( s );
      }
      nue.setFinishNotifyRoles( nue_finishNotifyRoles );
      List nue_promotionNotifyRoles = new ArrayList();
      for ( Iterator it = old.getPromotionNotifyRoles().iterator(); it.hasNext(); )
      {
          String s = (String) it.next();
          nue_promotionNotifyRoles.add( s );
      }
      nue.setPromotionNotifyRoles( nue_promotionNotifyRoles );
      // Elements are converted through the one-argument upgrade methods, so nested conditions and
      // repositories are freshly created even when the caller supplied nue.
      List nue_conditions = new ArrayList();
      for ( Iterator it = old.getConditions().iterator(); it.hasNext(); )
      {
          com.telralix.nexus.staging.persist.model.v1_0_2.CCondition cc =
              (com.telralix.nexus.staging.persist.model.v1_0_2.CCondition) it.next();
          // A null entry in the old list becomes a null entry here, because upgradeCCondition maps
          // null to null; an element of another type fails the cast with ClassCastException.
          nue_conditions.add( upgradeCCondition( cc ) );
      }
      nue.setConditions( nue_conditions );
      List nue_stagingRepositories = new ArrayList();
      for ( Iterator it = old.getStagingRepositories().iterator(); it.hasNext(); )
      {
          CStageRepository csr = (CStageRepository) it.next();
          nue_stagingRepositories.add( upgradeCStageRepository( csr ) );
      }
      nue.setStagingRepositories( nue_stagingRepositories );
      List nue_stagedRepositories = new ArrayList();
      for ( Iterator it = old.getStagedRepositories().iterator(); it.hasNext(); )
      {
          CStageRepository sr = (CStageRepository) it.next();
          nue_stagedRepositories.add( upgradeCStageRepository( sr ) );
      }
      nue.setStagedRepositories( nue_stagedRepositories );
      List nue_groupedRepositories = new ArrayList();
      for ( Iterator it = old.getGroupedRepositories().iterator(); it.hasNext(); )
      {
          CStageRepository gr = (CStageRepository) it.next();
          nue_groupedRepositories.add( upgradeCStageRepository( gr ) );
      }
      nue.setGroupedRepositories( nue_groupedRepositories );

      return nue;
  }

  public com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository old )
  {
      return upgradeCStageRepository( old, new com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository() );
  }

  public com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository upgradeCStageRepository( com.telralix.nexus.staging.persist.model.v1_0_2.CStageRepository old,
                                                   com.telralix.nexus.staging.persist.model.v1_0_3.CStageRepository nue )
  {
      if ( old == null )
      {
          return null;
      }
      nue.setId( old.getId() );
      List nue_conditions = new ArrayList();
      for ( Iterator it = old.getConditions().iterator(); it.hasNext(); )
      {
          com.telralix.nexus.staging.persist.model.v1_0_2.CCondition cc =
              (com.telralix.nexus.staging.persist.model.v1_0_2.CCondition) it.next();
          nue_conditions.add( upgradeCCondition( cc ) );
      }
      nue.setConditions( nue_conditions );
      // Description, creation value and name are copied directly; only the conditions need
      // element-by-element conversion.
      nue.setDescription( old.getDescription() );
      nue.setCreated( old.getCreated() );
      nue.setName( old.getName() );

      return nue;
  }

  public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_2.Configuration old )
  {
    return upgradeConfiguration( old, new Configuration() );
  }

  public Configuration upgradeConfiguration( com.telralix.nexus.staging.persist.model.v1_0_2.Configuration old,
                                             Configuration nue )
  {
    if ( old == null )
    {
      return null;
    }
    // The version string is copied unchanged; nothing in this method writes a new version value.
    nue.setVersion( old.getVersion() );
    nue.setAutoStagingEnabled( old.isAutoStagingEnabled() );
    List nue_profiles = new ArrayList();
    for ( Iterator it = old.getProfiles().iterator(); it.hasNext(); )
    {
      com.telralix.nexus.staging.persist.model.v1_0_2.CProfile cp =
          (com.telralix.nexus.staging.persist.model.v1_0_2.CProfile) it.next();
      nue_profiles.add( upgradeCProfile( cp ) );
    }
    nue.setProfiles( nue_profiles );
    List nue_profileOrder = new ArrayList();
    for ( Iterator it = old.getProfileOrder().iterator(); it.hasNext(); )
    {
      // Profile order entries are copied as they are and are not checked against the upgraded
      // profiles.
      String poid = (String) it.next();
      nue_profileOrder.add( poid );
    }
    nue.setProfileOrder( nue_profileOrder );
    return nue;
  }
}
