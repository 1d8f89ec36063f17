package com.telralix.nexus.staging.persist.model.v1_0_0;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class CProfile.
 */
public class CProfile
    implements Serializable, Cloneable
{

    // ----------------------------------------------------------------------
    // Persistent field of Profile
    // ----------------------------------------------------------------------

    /** Field id */
    private String id;

    /** Field templateId */
    private String templateId;

    /** Field targetGroups */
    private List<String> targetGroups;

    /** Field conditions */
    private List<CCondition> conditions;

    /** Field name */
    private String name;

    /** Field notifyUsers */
    private List<String> notifyUsers;

    /** Field repositoryTargetId */
    private String repositoryTargetId;

    /** Field templateName */
    private String templateName;

    /** Field stagingRepositories */
    private List<CStageRepository> stagingRepositories;

    /** Field stagedRepositories */
    private List<CStageRepository> stagedRepositories;

    /** Field groupedRepositories */
    private List<CStageRepository> groupedRepositories;

    /** Field repositoryTemplateId */
    private String repositoryTemplateId;

    /** Field repositoryType */
    private String repositoryType;


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addCondition
     * 
     * 
     * @param condition
     */
    public void addCondition(CCondition condition)
    {
        getConditions().add(condition);
    } //-- void addCondition(CCondition)

    /**
     * Method addGroupedRepository
     * 
     * 
     * @param groupedRepository
     */
    public void addGroupedRepository(CStageRepository groupedRepository)
    {
        getGroupedRepositories().add( groupedRepository );
    } //-- void addGroupedRepository(CStageRepository)

    /**
     * Method addNotifyUser
     * 
     * 
     * @param notifyUser
     */
    public void addNotifyUser(String notifyUser)
    {
        getNotifyUsers().add( notifyUser );
    } //-- void addNotifyUser(String)

    /**
     * Method addStagedRepository
     * 
     * 
     * @param stagedRepository
     */
    public void addStagedRepository(CStageRepository stagedRepository)
    {
        getStagedRepositories().add( stagedRepository );
    } //-- void addStagedRepository(CStageRepository)

    /**
     * Method addStagingRepository
     * 
     * 
     * @param stagingRepository
     */
    public void addStagingRepository(CStageRepository stagingRepository)
    {
        getStagingRepositories().add( stagingRepository );
    } //-- void addStagingRepository(CStageRepository)

    /**
     * Method addTargetGroup
     * 
     * 
     * @param targetGroup
     */
    public void addTargetGroup(String targetGroup)
    {
        getTargetGroups().add( targetGroup );
    } //-- void addTargetGroup(String)

    /**
     * Method clone
     * 
     * 
     * @return CProfile
     */
    public CProfile clone()
    {
        try
        {
            CProfile copy = (CProfile) super.clone();
            if ( this.targetGroups != null )
            {
                copy.targetGroups = new ArrayList<String>();
                copy.targetGroups.addAll( this.targetGroups );
            }
            if ( this.notifyUsers != null )
            {
                copy.notifyUsers = new ArrayList<String>();
                copy.notifyUsers.addAll( this.notifyUsers );
            }
            if ( this.conditions != null )
            {
                copy.conditions = new ArrayList<CCondition>();
                for ( CCondition item : this.conditions )
                {
                    copy.conditions.add( item.clone() );
                }
            }
            if ( this.stagingRepositories != null )
            {
                copy.stagingRepositories = new ArrayList<CStageRepository>();
                for ( CStageRepository item : this.stagingRepositories )
                {
                    copy.stagingRepositories.add( item.clone() );
                }
            }
            if ( this.stagedRepositories != null )
            {
                copy.stagedRepositories = new ArrayList<CStageRepository>();
                for ( CStageRepository item : this.stagedRepositories )
                {
                    copy.stagedRepositories.add( item.clone() );
                }
            }
            if ( this.groupedRepositories != null )
            {
                copy.groupedRepositories = new ArrayList<CStageRepository>();
                for ( CStageRepository item : this.groupedRepositories )
                {
                    copy.groupedRepositories.add( item.clone() );
                }
            }

            return copy;
        }
        catch ( Exception ex )
        {
            throw (RuntimeException) new UnsupportedOperationException( getClass().getName()
                    + " does not support clone()" ).initCause( ex );
        }
    } //-- CProfile clone()

    /**
     * Method equals
     * 
     * 
     * @param other
     * @return boolean
     */
    public boolean equals(Object other)
    {
        if ( this == other )
        {
            return true;
        }
        if ( !( other instanceof CProfile ) )
        {
            return false;
        }
        CProfile that = (CProfile) other;
        boolean result = true;
        result = result && ( getId() == null ? that.getId() == null : getId().equals( that.getId() ) );
        return result;
    } //-- boolean equals(Object)

    /**
     * Method getConditions
     * 
     * 
     * @return List
     */
    public List<CCondition> getConditions()
    {
        if ( this.conditions == null )
        {
            this.conditions = new ArrayList<CCondition>();
        }

        return this.conditions;
    } //-- List getConditions()

    /**
     * Method getGroupedRepositories
     * 
     * 
     * @return List
     */
    public List<CStageRepository> getGroupedRepositories()
    {
        if ( this.groupedRepositories == null )
        {
            this.groupedRepositories = new ArrayList<CStageRepository>();
        }

        return this.groupedRepositories;
    } //-- List getGroupedRepositories()

    /**
     * Get field id
     * 
     * 
     * @return String
     */
    public String getId()
    {
        return this.id;
    } //-- String getId()

    /**
     * Get field name
     * 
     * 
     * @return String
     */
    public String getName()
    {
        return this.name;
    } //-- String getName()

    /**
     * Method getNotifyUsers
     * 
     * 
     * @return List
     */
    public List<String> getNotifyUsers()
    {
        if ( this.notifyUsers == null )
        {
            this.notifyUsers = new ArrayList<String>();
        }

        return this.notifyUsers;
    } //-- List getNotifyUsers()

    /**
     * Get field repositoryTargetId
     * 
     * 
     * @return String
     */
    public String getRepositoryTargetId()
    {
        return this.repositoryTargetId;
    } //-- String getRepositoryTargetId()

    /**
     * Get field repositoryTemplateId
     * 
     * 
     * @return String
     */
    public String getRepositoryTemplateId()
    {
        return this.repositoryTemplateId;
    } //-- String getRepositoryTemplateId()

    /**
     * Get field repositoryType
     * 
     * 
     * @return String
     */
    public String getRepositoryType()
    {
        return this.repositoryType;
    } //-- String getRepositoryType()

    /**
     * Method getStagedRepositories
     * 
     * 
     * @return List
     */
    public List<CStageRepository> getStagedRepositories()
    {
        if ( this.stagedRepositories == null )
        {
            this.stagedRepositories = new ArrayList<CStageRepository>();
        }

        return this.stagedRepositories;
    } //-- List getStagedRepositories()

    /**
     * Method getStagingRepositories
     * 
     * 
     * @return List
     */
    public List<CStageRepository> getStagingRepositories()
    {
        if ( this.stagingRepositories == null )
        {
            this.stagingRepositories = new ArrayList<CStageRepository>();
        }

        return this.stagingRepositories;
    } //-- List getStagingRepositories()

    /**
     * Method getTargetGroups
     * 
     * 
     * @return List
     */
    public List<String> getTargetGroups()
    {
        if ( this.targetGroups == null )
        {
            this.targetGroups = new ArrayList<String>();
        }

        return this.targetGroups;
    } //-- List getTargetGroups()

    /**
     * Get field templateId
     * 
     * 
     * @return String
     */
    public String getTemplateId()
    {
        return this.templateId;
    } //-- String getTemplateId()

    /**
     * Get field templateName
     * 
     * 
     * @return String
     */
    public String getTemplateName()
    {
        return this.templateName;
    } //-- String getTemplateName()

    /**
     * Method hashCode
     * 
     * 
     * @return int
     */
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + ( id != null ? id.hashCode() : 0 );
        return result;
    } //-- int hashCode()

    /**
     * Method removeCondition
     * 
     * 
     * @param condition
     */
    public void removeCondition(CCondition condition)
    {
        getConditions().remove( condition );
    } //-- void removeCondition(CCondition)

    /**
     * Method removeGroupedRepository
     * 
     * 
     * @param groupedRepository
     */
    public void removeGroupedRepository(CStageRepository groupedRepository)
    {
        getGroupedRepositories().remove( groupedRepository );
    } //-- void removeGroupedRepository(CStageRepository)

    /**
     * Method removeNotifyUser
     * 
     * 
     * @param notifyUser
     */
    public void removeNotifyUser(String notifyUser)
    {
        getNotifyUsers().remove( notifyUser );
    } //-- void removeNotifyUser(String)

    /**
     * Method removeStagedRepository
     * 
     * 
     * @param stagedRepository
     */
    public void removeStagedRepository(CStageRepository stagedRepository)
    {
        getStagedRepositories().remove( stagedRepository );
    } //-- void removeStagedRepository(CStageRepository)

    /**
     * Method removeStagingRepository
     * 
     * 
     * @param stagingRepository
     */
    public void removeStagingRepository(CStageRepository stagingRepository)
    {
        getStagingRepositories().remove( stagingRepository );
    } //-- void removeStagingRepository(CStageRepository)

    /**
     * Method removeTargetGroup
     * 
     * 
     * @param targetGroup
     */
    public void removeTargetGroup(String targetGroup)
    {
        getTargetGroups().remove( targetGroup );
    } //-- void removeTargetGroup(String)

    /**
     * Method setConditions
     * 
     * 
     * @param conditions
     */
    public void setConditions(List<CCondition> conditions)
    {
        this.conditions = conditions;
    } //-- void setConditions(List)

    /**
     * Method setGroupedRepositories
     * 
     * 
     * @param groupedRepositories
     */
    public void setGroupedRepositories(List<CStageRepository> groupedRepositories)
    {
        this.groupedRepositories = groupedRepositories;
    } //-- void setGroupedRepositories(List)

    /**
     * Set field id
     * 
     * 
     * @param id id
     */
    public void setId(String id)
    {
        this.id = id;
    } //-- void setId(String)

    /**
     * Set field name
     * 
     * 
     * @param name name
     */
    public void setName(String name)
    {
        this.name = name;
    } //-- void setName(String)

    /**
     * Method setNotifyUsers
     * 
     * 
     * @param notifyUsers
     */
    public void setNotifyUsers(List<String> notifyUsers)
    {
        this.notifyUsers = notifyUsers;
    } //-- void setNotifyUsers(List)

    /**
     * Set field repositoryTargetId
     * 
     * 
     * @param repositoryTargetId repositoryTargetId
     */
    public void setRepositoryTargetId(String repositoryTargetId)
    {
        this.repositoryTargetId = repositoryTargetId;
    } //-- void setRepositoryTargetId(String)

    /**
     * Set field repositoryTemplateId
     * 
     * 
     * @param repositoryTemplateId repositoryTemplateId
     */
    public void setRepositoryTemplateId(String repositoryTemplateId)
    {
        this.repositoryTemplateId = repositoryTemplateId;
    } //-- void setRepositoryTemplateId(String)

    /**
     * Set field repositoryType
     * 
     * 
     * @param repositoryType repositoryType
     */
    public void setRepositoryType(String repositoryType)
    {
        this.repositoryType = repositoryType;
    } //-- void setRepositoryType(String)

    /**
     * Method setStagedRepositories
     * 
     * 
     * @param stagedRepositories
     */
    public void setStagedRepositories(List<CStageRepository> stagedRepositories)
    {
        this.stagedRepositories = stagedRepositories;
    } //-- void setStagedRepositories(List)

    /**
     * Method setStagingRepositories
     * 
     * 
     * @param stagingRepositories
     */
    public void setStagingRepositories(List<CStageRepository> stagingRepositories)
    {
        this.stagingRepositories = stagingRepositories;
    } //-- void setStagingRepositories(List)

    /**
     * Method setTargetGroups
     * 
     * 
     * @param targetGroups
     */
    public void setTargetGroups(List<String> targetGroups)
    {
        this.targetGroups = targetGroups;
    } //-- void setTargetGroups(List)

    /**
     * Set field templateId
     * 
     * 
     * @param templateId templateId
     */
    public void setTemplateId(String templateId)
    {
        this.templateId = templateId;
    } //-- void setTemplateId(String)

    /**
     * Set field templateName
     * 
     * 
     * @param templateName templateName
     */
    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    } //-- void setTemplateName(String)

    /**
     * Method toString
     * 
     * 
     * @return String
     */
    public String toString()
    {
        StringBuilder buf = new StringBuilder( 128 );
        buf.append( "id = '" );
        buf.append( getId() );
        buf.append( "'" );
        return buf.toString();
    } //-- String toString()

}
