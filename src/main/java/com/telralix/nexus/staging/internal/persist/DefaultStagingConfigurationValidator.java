/*
 * Validates a staging configuration model and collects every problem in one response instead of
 * stopping at the first. validateModel creates one StagingValidationContext and shares it: each
 * profile is checked and its id and name are recorded, then the profile order is checked against
 * those recorded ids, then the repository list is checked. Because of this order, the order check
 * only sees ids from profiles already validated. Repositories the registry does not know are
 * removed from the list passed in and reported as warnings, not errors.
 */
package com.telralix.nexus.staging.internal.persist;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.persist.model.CProfile;
import com.telralix.nexus.staging.persist.model.CStageRepository;
import com.telralix.nexus.staging.persist.model.Configuration;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.StringUtils;
import org.sonatype.configuration.validation.ValidationMessage;
import org.sonatype.configuration.validation.ValidationRequest;
import org.sonatype.configuration.validation.ValidationResponse;
import org.sonatype.nexus.proxy.NoSuchRepositoryException;
import org.sonatype.nexus.proxy.registry.RepositoryRegistry;

@Named
@Singleton
public class DefaultStagingConfigurationValidator
    implements StagingConfigurationValidator
{

    /**
     * Looked up only to check that each staging repository id exists.
     */
    private final RepositoryRegistry repoRegistry;

    @Inject
    public DefaultStagingConfigurationValidator(final RepositoryRegistry repoRegistry)
    {
        super();
        // Fails at construction with a NullPointerException when no registry is injected, rather
        // than later during validation.
        this.repoRegistry = Preconditions.checkNotNull(repoRegistry);
    }

    private void addValidationError(final ValidationResponse response, final String key, final String message)
    {
        ValidationMessage msg = new ValidationMessage(key, message);
        response.addValidationError(msg);
    }

    @Override
    public ValidationResponse validateProfile(StagingValidationContext ctx, final CProfile profile, final boolean update)
    {
        // A null context is replaced by an empty one, so uniqueness checks only see profiles
        // validated through this same context.
        if (ctx == null)
        {
            ctx = new StagingValidationContext();
        }
        final ValidationResponse response = new StagingValidationResponse();

        if (profile == null)
        {
            addValidationError(response, "*", "No configuration available to validate");
            return response;
        }

        // Group mode relaxes the target and promotion repository checks below and drives the
        // mode-change rules on update.
        final boolean isGroup = AcceptMode.GROUP.matches(profile.getMode());

        if (StringUtils.isEmpty(profile.getId()))
        {
            addValidationError(response, "id", "Profile ID cannot be empty.");
        }
        else if (!update && ctx.getProfileIds().contains(profile.getId()))
        {
            addValidationError(response, "id", "Profile ID is already in use.");
        }

        if (StringUtils.isEmpty(profile.getName())) {
            addValidationError(response, "name", "Profile Name cannot be empty.");
        } else if ((update && ctx.isProfileNameInUse(profile.getId(), profile.getName())) || (!update && ctx.getProfileNames().contains(profile.getName()))) {
            addValidationError(response, "name", "Profile Name is already in use.");
        }


        if (StringUtils.isEmpty(profile.getRepositoryTemplateId()))
        {
            addValidationError(response, "repositoryTemplateId", "A valid repository template Id is required.");
        }

        if (!isGroup && StringUtils.isEmpty(profile.getRepositoryTargetId()))
        {
            addValidationError(response, "repositoryTargetId", "A valid repository target Id is required.");
        }

        // Only the repository template id and target groups are required regardless of mode; a
        // group-mode profile may leave the target and promotion repositories empty.
        if (profile.getTargetGroups().size() == 0)
        {
            addValidationError(response, "targetGroups", "At least one target group is required.");
        }

        if (StringUtils.isEmpty(profile.getMode()))
        {
            addValidationError(response, "mode", "Accept Mode is required field.");
        }
        else if (update)
        {
            // The previous mode comes from the context's group profile ids, which this class never
            // adds to; with an empty set, every group-mode update is reported as changed from
            // Group.
            if (isGroup && !ctx.getGroupProfileIds().contains(profile.getId()))
            {
                addValidationError(response, "mode", "Accept Mode cannot be change from Group.");
            }
            if (!isGroup && ctx.getGroupProfileIds().contains(profile.getId()))
            {
                addValidationError(response, "mode", "Accept Mode cannot be change to Group.");
            }
        }

        if (!isGroup && StringUtils.isEmpty(profile.getPromoteTargetRepository()))
        {
            addValidationError(response, "promotionTargetRepository", "Promotion Repository is a required field.");
        }

        // Remember id and name so later profiles can be checked for uniqueness.
        ctx.addProfileId(profile.getId());
        // Runs even when errors were found above; addProfileId and addProfileName skip null or
        // empty values, so a profile without an id records nothing.
        ctx.addProfileName(profile.getId(), profile.getName());
        
        return response;
    }

    @Override
    public ValidationResponse validateProfileOrder(StagingValidationContext ctx, List<String> profileOrder)
    {
        if (ctx == null)
        {
            ctx = new StagingValidationContext();
        }
        ValidationResponse response = new StagingValidationResponse();

        // Holds ids already accepted, so a repeated id is reported on its second and each later
        // occurrence.
        final Set<String> foundIds = Sets.newHashSet();

        for (String profileId : profileOrder)
        {
            // check if it's valid
            if (!ctx.getProfileIds().contains(profileId))
            {
                addValidationError(response, "profileOrder", "An invalid profile id (" + profileId
                    + ") was found in the profile order.");
            }
            else if (foundIds.contains(profileId))
            {
                addValidationError(response, "profileOrder", "A profile id (" + profileId
                    + ") was found in the order twice.");
            }
            else
            {
                foundIds.add(profileId);
            }

        }

        return response;
    }

    @Override
    public ValidationResponse validateModel(final ValidationRequest<Configuration> request)
    {
        StagingValidationContext context = new StagingValidationContext();
        ValidationResponse response = new StagingValidationResponse();

        Configuration configuration = request.getConfiguration();
        if (configuration == null)
        {
            addValidationError(response, "*", "No configuration available to validate");
        }
        else
        {
            // validate profiles
            for (final CProfile profile : configuration.getProfiles())
            {
                // update is false, so every profile in the model is treated as new and a repeated
                // id or name is reported.
                response.append(validateProfile(context, profile, false));
            }

            response.append(validateProfileOrder(context, configuration.getProfileOrder()));
            // This step can modify the configuration: its repository list loses entries the
            // registry does not know.
            response.append(validateRepositoryList(configuration.getRepositories()));
        }
        return response;
    }

    private ValidationResponse validateRepositoryList( List<CStageRepository> repositories )
    {
        ValidationResponse response = new StagingValidationResponse();
        
        // Unknown repositories are collected first and removed after the loop, because removing
        // from the list while iterating over it would throw ConcurrentModificationException.
        Set<CStageRepository> invalidRepos = Sets.newHashSet();

        for ( CStageRepository repo : repositories )
        {
            try
            {
                // The returned repository is ignored; only the NoSuchRepositoryException raised
                // for an unknown id matters.
                repoRegistry.getRepository( repo.getId() );
            }
            catch ( NoSuchRepositoryException e )
            {
                invalidRepos.add( repo );
            }
        }
        
        if ( !invalidRepos.isEmpty() )
        {
            for ( CStageRepository repo : invalidRepos )
            {
                ValidationMessage msg = new ValidationMessage( "repositories", "Staging Repository '" + repo.getId() + "' is not a valid repository, removing from configuration." );
                // Recorded as a warning rather than an error, because the entry is dropped instead
                // of rejecting the whole configuration.
                response.addValidationWarning( msg );
                
                repositories.remove( repo );
            }
        }
        
        return response;
    }

}
