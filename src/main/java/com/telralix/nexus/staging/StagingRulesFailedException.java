package com.telralix.nexus.staging;

import com.google.common.base.Preconditions;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.rule.RuleSetResult;

import java.util.Collections;
import java.util.List;

/**
 * An exception for cases we have some failing rules, most probable case for "close" staging repository.
 * 
 */
public class StagingRulesFailedException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String repositoryId;

    private final List<RuleSetResult> results;

    /**
     * Constructor.
     * 
     * @param results
     * @param repositoryId
     */
    public StagingRulesFailedException( List<RuleSetResult> results, String repositoryId )
    {
        super( "One or more rules have failed" );

        this.results = Preconditions.checkNotNull( results );

        this.repositoryId = Preconditions.checkNotNull( repositoryId );
    }

    /**
     * Constructor.
     * 
     * @param result
     * @param repositoryId
     */
    public StagingRulesFailedException( RuleSetResult result, String repositoryId )
    {
        this( Collections.singletonList( result ), repositoryId );
    }

    /**
     * Constructor.
     * 
     * @param results
     * @param stageRepository
     */
    public StagingRulesFailedException( List<RuleSetResult> results, CStageRepository stageRepository )
    {
        this( results, stageRepository.getId() );
    }

    /**
     * Returns results
     * 
     * @return
     */
    public List<RuleSetResult> getResults()
    {
        return results;
    }

    /**
     * Returns the repositoryId
     * 
     * @return
     */
    public String getRepositoryId()
    {
        return repositoryId;
    }
}
