package com.telralix.nexus.staging.rest.repository;

import com.telralix.nexus.staging.api.dto.StagingProfileRepositoryDTO;

/**
 * Extension point that allows adding anything in addition to {@link StagingProfileRepositoryDTO} object before
 * returning it on REST GET requests.
 */
public interface StagingProfileRepositoryProcessor
{
    /**
     * The "hook" point.
     *
     * @param stagingProfileRepositoryDTO The object about to be returned as REST output.
     */
    void process(final StagingProfileRepositoryDTO stagingProfileRepositoryDTO);
}
