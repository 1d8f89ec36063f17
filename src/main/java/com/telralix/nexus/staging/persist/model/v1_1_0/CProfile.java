package com.telralix.nexus.staging.persist.model.v1_1_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stage profile
 * 
 */
public class CProfile
    implements Serializable, Cloneable
{
    /**
     * The ID of the profile.
     */
    private String id;

    /**
     * The human friendly name of the profile.
     */
    private String name;

    /**
     * The ID of the repository target of the profile.
     */
    private String repositoryTargetId;

    /**
     * The Nexus repository used by the profile as a template for new staging repositories.
     */
    private String repositoryTemplateId;

    /**
     * The repository type of the staging repositories associated with the profile, e.g. "maven2".
     */
    private String repositoryType;

    /**
     * Nexus groups that contain the staging repositories associated with the profile.
     */
    private List<String> targetGroups;

    /**
     * The user roles notified when a staged repository finishes.
     */
    private List<String> finishNotifyRoles;

    /**
     * The user roles notified when a staged repository is promoted.
     */
    private List<String> promotionNotifyRoles;

    /**
     * The user roles notified when a staged repository is dropped.
     */
    private List<String> dropNotifyRoles;

    /**
     * Email addresses notified when a staged repository finishes.
     */
    private String finishNotifyEmails;

    /**
     * Email addresses notified when a staged repository is promoted.
     */
    private String promotionNotifyEmails;

    /**
     * Email addresses notified when a staged repository is dropped.
     */
    private String dropNotifyEmails;

    /**
     * Whether the finished event is notified to creator.
     */
    private boolean finishNotifyCreator = true;

    /**
     * Whether the promotion event is notified to creator.
     */
    private boolean promotionNotifyCreator = true;

    /**
     * Whether the drop event is notified to creator.
     */
    private boolean dropNotifyCreator = true;

    /**
     * The conditions of the profile.
     */
    private List<CCondition> conditions;

    /**
     * The IDs of the rule sets used during the closing of staging builds.
     */
    private List<String> closeRuleSets;

    /**
     * The rule sets used during the promotion of staging builds.
     */
    private List<String> promoteRuleSets;

    /**
     * The ID of the repository into which the build should be promoted, or _NONE_ for no promotion.
     */
    private String promoteTargetRepository;

    /**
     * The mode of promotion.
     */
    private String mode;

    /**
     * True if the profile is disabled for auto staging.
     */
    private boolean autoStagingDisabled = false;

    /**
     * True if the staging repositories associated with the profile are visible in search results.
     */
    private boolean repositoriesSearchable = true;

    /**
     * The properties (attributes) associated with the profile.
     */
    private List<CProperty> properties;

    public CProfile()
    {
    }

    /**
     * Add a rule set to the close process for this profile.
     * 
     * @param ruleSetId
     */
    public void addCloseRuleSet( String ruleSetId )
    {
        getCloseRuleSets().add( ruleSetId );
    }

    public void addCondition( CCondition condition )
    {
        getConditions().add( condition );
    }

    /**
     * Add a user role to be notified of a drop.
     * 
     * @param userRole
     */
    public void addDropNotifyRole( String userRole )
    {
        getDropNotifyRoles().add( userRole );
    }

    /**
     * Add a user role to be notified of a closing.
     * 
     * @param userRole
     */
    public void addFinishNotifyRole( String userRole )
    {
        getFinishNotifyRoles().add( userRole );
    }

    /**
     * Add a rule set to the promotion process for this profile.
     * 
     * @param ruleSetId
     */
    public void addPromoteRuleSet( String ruleSetId )
    {
        getPromoteRuleSets().add( ruleSetId );
    }

    /**
     * Add a user role to be notified of a promotion.
     * 
     * @param userRole
     */
    public void addPromotionNotifyRole( String userRole )
    {
        getPromotionNotifyRoles().add( userRole );
    }

    /**
     * Add a property (attribute) of the profile.
     * 
     * @param property
     */
    public void addProperty( CProperty property )
    {
        getProperties().add( property );
    }

    /**
     * Add a Nexus group that contains the staging repositories of the profile.
     * 
     * @param targetRepoGroup
     */
    public void addTargetGroup( String targetRepoGroup )
    {
        getTargetGroups().add( targetRepoGroup );
    }

    /**
     * Clones the profile, copying the string lists and cloning each condition and property.
     * 
     * @return
     */
    @Override
    public CProfile clone()
    {
        try
        {
            CProfile clone = (CProfile) super.clone();

            if ( targetGroups != null )
            {
                clone.targetGroups = new ArrayList<String>();
                clone.targetGroups.addAll( targetGroups );
            }

            if ( finishNotifyRoles != null )
            {
                clone.finishNotifyRoles = new ArrayList<String>();
                clone.finishNotifyRoles.addAll( finishNotifyRoles );
            }

            if ( promotionNotifyRoles != null )
            {
                clone.promotionNotifyRoles = new ArrayList<String>();
                clone.promotionNotifyRoles.addAll( promotionNotifyRoles );
            }

            if ( dropNotifyRoles != null )
            {
                clone.dropNotifyRoles = new ArrayList<String>();
                clone.dropNotifyRoles.addAll( dropNotifyRoles );
            }

            if ( conditions != null )
            {
                clone.conditions = new ArrayList<CCondition>();

                for ( CCondition newcon : conditions )
                {
                    clone.conditions.add( newcon.clone() );
                }
            }

            if ( closeRuleSets != null )
            {
                clone.closeRuleSets = new ArrayList<String>();
                clone.closeRuleSets.addAll( closeRuleSets );
            }

            if ( promoteRuleSets != null )
            {
                clone.promoteRuleSets = new ArrayList<String>();
                clone.promoteRuleSets.addAll( promoteRuleSets );
            }

            if ( properties != null )
            {
                clone.properties = new ArrayList<CProperty>();

                for ( CProperty newprop : properties )
                {
                    clone.properties.add( newprop.clone() );
                }
            }

            return clone;
        }
        catch ( Exception ex )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                + " does not support clone()" ).initCause( ex );
        }
    }

    /**
     * Two profiles are considered equal when IDs match
     * 
     * @param object
     * @return
     */
    @Override
    public boolean equals( Object object )
    {
        if ( this == object )
        {
            return true;
        }
        if ( !( object instanceof CProfile ) )
        {
            return false;
        }
        CProfile that = (CProfile) object;
        boolean result = true;
        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );
        return result;
    }

    /**
     * The IDs of the rule sets used during the closing of staging builds.
     * 
     * @return
     */
    public List<String> getCloseRuleSets()
    {
        if ( this.closeRuleSets == null )
        {
            this.closeRuleSets = new ArrayList<String>();
        }
        return this.closeRuleSets;
    }

    public List<CCondition> getConditions()
    {
        if ( this.conditions == null )
        {
            this.conditions = new ArrayList<CCondition>();
        }
        return this.conditions;
    }

    /**
     * Email addresses notified when a staged repository is dropped.
     * 
     * @return
     */
    public String getDropNotifyEmails()
    {
        return this.dropNotifyEmails;
    }

    /**
     * The user roles notified when a staged repository is dropped.
     * 
     * @return
     */
    public List<String> getDropNotifyRoles()
    {
        if ( this.dropNotifyRoles == null )
        {
            this.dropNotifyRoles = new ArrayList<String>();
        }
        return this.dropNotifyRoles;
    }

    /**
     * Email addresses notified when a staged repository finishes.
     * 
     * @return
     */
    public String getFinishNotifyEmails()
    {
        return this.finishNotifyEmails;
    }

    /**
     * The user roles notified when a staged repository finishes.
     * 
     * @return
     */
    public List<String> getFinishNotifyRoles()
    {
        if ( this.finishNotifyRoles == null )
        {
            this.finishNotifyRoles = new ArrayList<String>();
        }
        return this.finishNotifyRoles;
    }

    /**
     * The ID of the profile.
     * 
     * @return
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * The mode of promotion.
     * 
     * @return
     */
    public String getMode()
    {
        return this.mode;
    }

    /**
     * The human friendly name of the profile.
     * 
     * @return
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * The rule sets used during the promotion of staging builds.
     * 
     * @return
     */
    public List<String> getPromoteRuleSets()
    {
        if ( this.promoteRuleSets == null )
        {
            this.promoteRuleSets = new ArrayList<String>();
        }
        return this.promoteRuleSets;
    }

    /**
     * The ID of the repository into which the build should be promoted, or _NONE_ for no promotion.
     * 
     * @return
     */
    public String getPromoteTargetRepository()
    {
        return this.promoteTargetRepository;
    }

    /**
     * Email addresses notified when a staged repository is promoted.
     * 
     * @return
     */
    public String getPromotionNotifyEmails()
    {
        return this.promotionNotifyEmails;
    }

    /**
     * The user roles notified when a staged repository is promoted.
     * 
     * @return
     */
    public List<String> getPromotionNotifyRoles()
    {
        if ( this.promotionNotifyRoles == null )
        {
            this.promotionNotifyRoles = new ArrayList<String>();
        }
        return this.promotionNotifyRoles;
    }

    /**
     * The properties (attributes) associated with the profile.
     * 
     * @return
     */
    public List<CProperty> getProperties()
    {
        if ( this.properties == null )
        {
            this.properties = new ArrayList<CProperty>();
        }
        return this.properties;
    }

    /**
     * The ID of the repository target of the profile.
     * 
     * @return
     */
    public String getRepositoryTargetId()
    {
        return this.repositoryTargetId;
    }

    /**
     * The Nexus repository used by the profile as a template for new staging repositories.
     * 
     * @return
     */
    public String getRepositoryTemplateId()
    {
        return this.repositoryTemplateId;
    }

    /**
     * The repository type of the staging repositories associated with the profile, e.g. "maven2".
     * 
     * @return
     */
    public String getRepositoryType()
    {
        return this.repositoryType;
    }

    /**
     * Nexus groups that contain the staging repositories associated with the profile.
     * 
     * @return
     */
    public List<String> getTargetGroups()
    {
        if ( this.targetGroups == null )
        {
            this.targetGroups = new ArrayList<String>();
        }
        return this.targetGroups;
    }

    /**
     * Hash based on the ID only, matching equals.
     * 
     * @return
     */
    @Override
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + ( this.id != null ? this.id.hashCode() : 0 );
        return result;
    }

    /**
     * True if the profile is disabled for auto staging.
     * 
     * @return
     */
    public boolean isAutoStagingDisabled()
    {
        return this.autoStagingDisabled;
    }

    /**
     * Whether the drop event is notified to creator.
     */
    public boolean isDropNotifyCreator()
    {
        return dropNotifyCreator;
    }

    /**
     * Whether the finished event is notified to creator.
     */
    public boolean isFinishNotifyCreator()
    {
        return finishNotifyCreator;
    }

    /**
     * Whether the promotion event is notified to creator.
     */
    public boolean isPromotionNotifyCreator()
    {
        return promotionNotifyCreator;
    }

    /**
     * True if the staging repositories associated with the profile are visible in search results.
     * 
     * @return
     */
    public boolean isRepositoriesSearchable()
    {
        return this.repositoriesSearchable;
    }

    public void removeCloseRuleSet( String ruleSetId )
    {
        getCloseRuleSets().remove( ruleSetId );
    }

    public void removeCondition( CCondition condition )
    {
        getConditions().remove( condition );
    }

    public void removeDropNotifyRole( String userRole )
    {
        getDropNotifyRoles().remove( userRole );
    }

    public void removeFinishNotifyRole( String userRole )
    {
        getFinishNotifyRoles().remove( userRole );
    }

    public void removePromoteRuleSet( String ruleSetId )
    {
        getPromoteRuleSets().remove( ruleSetId );
    }

    public void removePromotionNotifyRole( String userRole )
    {
        getPromotionNotifyRoles().remove( userRole );
    }

    public void removeProperty( CProperty property )
    {
        getProperties().remove( property );
    }

    /**
     * Remove a Nexus group from the target groups of the profile.
     * 
     * @param targetRepoGroup
     */
    public void removeTargetGroup( String targetRepoGroup )
    {
        getTargetGroups().remove( targetRepoGroup );
    }

    /**
     * True if the profile is disabled for auto staging.
     * 
     * @param autoStagingDisabled
     */
    public void setAutoStagingDisabled( boolean autoStagingDisabled )
    {
        this.autoStagingDisabled = autoStagingDisabled;
    }

    /**
     * The IDs of the rule sets used during the closing of staging builds.
     * 
     * @param closeRuleSets
     */
    public void setCloseRuleSets( List<String> closeRuleSets )
    {
        this.closeRuleSets = closeRuleSets;
    }

    /**
     * The conditions of the profile.
     * 
     * @param conditions
     */
    public void setConditions( List<CCondition> conditions )
    {
        this.conditions = conditions;
    }

    /**
     * Whether the drop event is notified to creator.
     * 
     * @param notifyCreator
     */
    public void setDropNotifyCreator( boolean notifyCreator )
    {
        dropNotifyCreator = notifyCreator;
    }

    /**
     * Email addresses notified when a staged repository is dropped.
     * 
     * @param dropNotifyEmails
     */
    public void setDropNotifyEmails( String dropNotifyEmails )
    {
        this.dropNotifyEmails = dropNotifyEmails;
    }

    /**
     * The user roles notified when a staged repository is dropped.
     * 
     * @param dropNotifyRoles
     */
    public void setDropNotifyRoles( List<String> dropNotifyRoles )
    {
        this.dropNotifyRoles = dropNotifyRoles;
    }

    /**
     * Whether the finished event is notified to creator.
     * 
     * @param notifyCreator
     */
    public void setFinishNotifyCreator( boolean notifyCreator )
    {
        finishNotifyCreator = notifyCreator;
    }

    /**
     * Email addresses notified when a staged repository finishes.
     * 
     * @param finishNotifyEmails
     */
    public void setFinishNotifyEmails( String finishNotifyEmails )
    {
        this.finishNotifyEmails = finishNotifyEmails;
    }

    /**
     * The user roles notified when a staged repository finishes.
     * 
     * @param finishNotifyRoles
     */
    public void setFinishNotifyRoles( List<String> finishNotifyRoles )
    {
        this.finishNotifyRoles = finishNotifyRoles;
    }

    /**
     * The ID of the profile.
     * 
     * @param id
     */
    public void setId( String id )
    {
        this.id = id;
    }

    /**
     * The mode of promotion.
     * 
     * @param mode
     */
    public void setMode( String mode )
    {
        this.mode = mode;
    }

    /**
     * The human friendly name of the profile.
     * 
     * @param name
     */
    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * The rule sets used during the promotion of staging builds.
     * 
     * @param promoteRuleSets
     */
    public void setPromoteRuleSets( List<String> promoteRuleSets )
    {
        this.promoteRuleSets = promoteRuleSets;
    }

    /**
     * The ID of the repository into which the build should be promoted, or _NONE_ for no promotion.
     * 
     * @param promoteTargetRepository
     */
    public void setPromoteTargetRepository( String promoteTargetRepository )
    {
        this.promoteTargetRepository = promoteTargetRepository;
    }

    /**
     * Whether the promotion event is notified to creator.
     * 
     * @param notifyCreator
     */
    public void setPromotionNotifyCreator( boolean notifyCreator )
    {
        promotionNotifyCreator = notifyCreator;
    }

    /**
     * Email addresses notified when a staged repository is promoted.
     * 
     * @param promotionNotifyEmails
     */
    public void setPromotionNotifyEmails( String promotionNotifyEmails )
    {
        this.promotionNotifyEmails = promotionNotifyEmails;
    }

    /**
     * The user roles notified when a staged repository is promoted.
     * 
     * @param promotionNotifyRoles
     */
    public void setPromotionNotifyRoles( List<String> promotionNotifyRoles )
    {
        this.promotionNotifyRoles = promotionNotifyRoles;
    }

    /**
     * The properties (attributes) associated with the profile.
     * 
     * @param properties
     */
    public void setProperties( List<CProperty> properties )
    {
        this.properties = properties;
    }

    /**
     * True if the staging repositories associated with the profile are visible in search results.
     * 
     * @param repositoriesSearchable
     */
    public void setRepositoriesSearchable( boolean repositoriesSearchable )
    {
        this.repositoriesSearchable = repositoriesSearchable;
    }

    /**
     * The ID of the repository target of the profile.
     * 
     * @param repositoryTargetId
     */
    public void setRepositoryTargetId( String repositoryTargetId )
    {
        this.repositoryTargetId = repositoryTargetId;
    }

    /**
     * The Nexus repository used by the profile as a template for new staging repositories.
     * 
     * @param repositoryTemplateId
     */
    public void setRepositoryTemplateId( String repositoryTemplateId )
    {
        this.repositoryTemplateId = repositoryTemplateId;
    }

    /**
     * The repository type of the staging repositories associated with the profile, e.g. "maven2".
     * 
     * @param repositoryType
     */
    public void setRepositoryType( String repositoryType )
    {
        this.repositoryType = repositoryType;
    }

    /**
     * Nexus groups that contain the staging repositories associated with the profile.
     * 
     * @param targetGroups
     */
    public void setTargetGroups( List<String> targetGroups )
    {
        this.targetGroups = targetGroups;
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder( 128 );
        buf.append( "id = '" );
        buf.append( this.getId() );
        buf.append( "'" );
        return buf.toString();
    }

}
