package com.telralix.nexus.staging;

/**
 * The contract of "staging repository ID builder". This one should return a unique string representing a repository ID,
 * that is not already existing Nexus.
 * 
 */
public interface StagingRepositoryIDBuilder
{
    /**
     * Returns an ID. It is a hint for implementation, but it does not has to take this hint into account.
     * 
     * @param profileId
     * @return
     */
    public String nextId( final String profileId );
}
