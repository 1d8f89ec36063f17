/*
 * Builds the REST view of a staged repository from its persisted model and owning profile, and
 * trims that view for older clients. The protected convert looks up the live repository, copies
 * model and profile fields, fills in the optional parent group, promotion target and template
 * provider, then passes the finished DTO to each registered processor. The private convert turns
 * the stored state into the public type string. The two maybeDowngrade overloads take either a
 * parsed client version or a raw user agent and share one trimming path.
 */
package com.telralix.nexus.staging.rest.repository;

import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.api.dto.StagingProfileRepositoryDTO;
import com.telralix.nexus.staging.internal.NexusClientVersionHelper;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.persist.model.CCondition;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.rest.StagingResourceSupport;

import org.sonatype.aether.version.Version;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.maven.MavenRepository;
import org.sonatype.nexus.proxy.repository.Repository;
import org.sonatype.nexus.templates.NoSuchTemplateIdException;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;

/**
 * Support class to host method for conversion.
 */
public abstract class RepositoryResourceSupport
    extends StagingResourceSupport
{
    protected StagingProfileRepositoryDTO convert(final CStageRepository repositoryModel,
                                                  final CProfile profileModel)
        throws NoSuchRepositoryException
    {
        // The live repository is required: a missing id makes the registry lookup throw
        // NoSuchRepositoryException out of this method, unlike the optional lookups further down.
        final String repositoryId = repositoryModel.getId();
        final Repository repository = getRepositoryRegistry().getRepository(repositoryId);
        assert repository != null;
        StagingProfileRepositoryDTO result = new StagingProfileRepositoryDTO();
        result.setRepositoryId(repositoryId);
        result.setRepositoryURI(getRepositoryUrlBuilder().getRepositoryContentUrl(repository));
        // The stored state is a string, so Enum.valueOf throws IllegalArgumentException when it
        // names no RepositoryState constant.
        final String type = convert(RepositoryState.valueOf(repositoryModel.getState()));
        result.setType(type);
        result.setProfileId(profileModel.getId());
        result.setProfileName(profileModel.getName());
        result.setDescription(repositoryModel.getDescription());
        // Profiles whose mode matches GROUP report "group"; every other mode reports "repository".
        if (AcceptMode.GROUP.matches(profileModel.getMode())) {
            result.setProfileType("group");
        }
        else {
            result.setProfileType("repository");
        }
        // add an optional parent staging id
        try {
            // If the parent id resolves to no repository, the parent group id and name stay unset
            // and conversion carries on.
            final Repository parent = getUnprotectedRepositoryRegistry().getRepository(repositoryModel.getParentId());
            result.setParentGroupId(parent.getId());
            result.setParentGroupName(parent.getName());

        }
        catch (NoSuchRepositoryException e) {
            // skip it
        }
        // add information about repository where promote will happen to
        try {
            // Same pattern for the profile's promotion target: an unknown id leaves the release
            // repository fields unset.
            final Repository target =
                getUnprotectedRepositoryRegistry().getRepository(profileModel.getPromoteTargetRepository());
            result.setReleaseRepositoryId(target.getId());
            result.setReleaseRepositoryName(target.getName());
        }
        catch (NoSuchRepositoryException e) {
            // skip it
        }
        // A profile whose template id is unknown yields a DTO with no provider rather than an
        // error.
        try {
            RepositoryTemplate template =
                getNexus().getRepositoryTemplateById(
                    profileModel.getRepositoryTemplateId());
            result.setProvider(template.getRepositoryProviderHint());
        }
        catch (NoSuchTemplateIdException e) {
            // no provider then
        }
        // A missing creation time is reported as "n/a" with timestamp -1, and the Date field
        // itself is left unset; otherwise the timestamp is the epoch milliseconds from
        // Date.getTime().
        if (repositoryModel.getCreated() == null) {
            result.setCreatedDate("n/a");
            result.setCreatedTimestamp(-1L);
        }
        else {
            result.setCreated(repositoryModel.getCreated());
            result.setCreatedDate(repositoryModel.getCreated().toString());
            result.setCreatedTimestamp(repositoryModel.getCreated().getTime());
        }
        // Update time follows the same "n/a" and -1 convention as creation time.
        if (repositoryModel.getUpdated() == null) {
            result.setUpdatedDate("n/a");
            result.setUpdatedTimestamp(-1L);
        }
        else {
            result.setUpdated(repositoryModel.getUpdated());
            result.setUpdatedDate(repositoryModel.getUpdated().toString());
            result.setUpdatedTimestamp(repositoryModel.getUpdated().getTime());
        }
        // Only conditions of type "ip", "userAgent" and "userId" are copied, and other types are
        // ignored. If a type repeats, the last one in the list wins.
        for (CCondition c : repositoryModel.getConditions()) {
            if ("ip".equals(c.getType())) {
                result.setIpAddress(c.getValue());
            }
            else if ("userAgent".equals(c.getType())) {
                result.setUserAgent(c.getValue());
            }
            else if ("userId".equals(c.getType())) {
                result.setUserId(c.getValue());
            }
        }
        // Only repositories exposing a MavenRepository facet get a policy, lower-cased from its
        // toString, so a policy printing RELEASE becomes "release".
        final MavenRepository mavenRepository = repository.adaptToFacet(MavenRepository.class);
        if (mavenRepository != null) {
            result.setPolicy(mavenRepository.getRepositoryPolicy().toString().toLowerCase());
        }
        result.setNotifications(getActivityManager().notificationCount(repositoryId));
        result.setTransitioning(getStagingManager().isTransitioning(repositoryId));
        // apply potential extenders
        for (StagingProfileRepositoryProcessor processor : getStagingProfileRepositoryProcessors()) {
            processor.process(result);
        }
        return result;
    }

    /**
     * Converts internal {@link RepositoryState} to "public" representation.
     */
    private String convert(final RepositoryState state) {
        final String type;
        switch (state) {
            case open:
                type = "open";
                break;
            case closed:
                type = "closed";
                break;
            case promoted:
                type = "promoted";
                break;
            case group:
                type = "closed"; // TODO: should a group display "group" or "closed"?
                break;
            case released:
                type = "released";
                break;
            default:
                // Any state not listed above fails the whole conversion rather than producing an
                // empty type.
                throw new RuntimeException("Unhandled state: " + state);
        }
        return type;
    }

    /**
     * New REST model in Nexus 2.5 carries some new stuff, if client version is known and is before 2.5, we gonna
     * remove the new stuff.
     */
    protected StagingProfileRepositoryDTO maybeDowngrade(final StagingProfileRepositoryDTO result, final Version version)
    {
        // A null version means the client is unknown, so the DTO is returned with all fields
        // intact.
        if (version == null) {
            return result;
        }

        // Older clients get the properties cleared, and the same DTO instance is changed and
        // returned.
        if (NexusClientVersionHelper.BEFORE_2_5.containsVersion(version)) {
            result.setProperties(null);
        }

        return result;
    }

    /**
     * New REST model in Nexus 2.5 carries some new stuff, if client version is known and is before 2.5, we gonna
     * remove the new stuff.
     */
    protected StagingProfileRepositoryDTO maybeDowngrade(final StagingProfileRepositoryDTO result,
                                                         final String userAgent)
    {
        // If no version can be parsed from the user agent, the null version leaves the DTO
        // untouched.
        return maybeDowngrade(result, NexusClientVersionHelper.parseVersionFromUserAgent(userAgent));
    }
}
