/*
 * Mutable record of the profiles seen so far while validating, used to detect duplicate ids and
 * names. The validator adds each profile's id and name after checking it. Getters return the live
 * collections rather than copies, so changes made through them change the context. Every adder
 * ignores null or empty values.
 */
package com.telralix.nexus.staging.internal.persist;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.codehaus.plexus.util.StringUtils;
import org.sonatype.configuration.validation.ValidationContext;

/**
 * Stage validation context.
 * 
 *
 */
public class StagingValidationContext
    implements ValidationContext
{

    /** Set of existing profile Ids */
    private Set<String> profileIds;

    /** Set of profile ids for profiles that have a mode of group. */
    private Set<String> groupProfileIds;

    /** Set of names of existing profiles */
    private Set<String> profileNames;
    
    /**
     * Maps each recorded id to its most recent name; isProfileNameInUse scans it so a profile can
     * keep its own name on update.
     */
    private Map<String, String> profileIdsToNames;

    public StagingValidationContext()
    {
        profileIds = Sets.newHashSet();
        profileNames = Sets.newHashSet();
        profileIdsToNames = Maps.newHashMap();
        groupProfileIds = Sets.newHashSet();
    }

    /**
     * Returns the live set, so callers can also pre-load ids directly.
     */
    public Set<String> getProfileIds()
    {
        return profileIds;
    }

    public Set<String> getGroupProfileIds()
    {
        return groupProfileIds;
    }

    /**
     * @return the profileNames
     */
    public Set<String> getProfileNames() {
        return profileNames;
    }

    /**
     * @return the profileIdsToNames
     */
    public Map<String, String> getProfileIdsToNames() {
        return profileIdsToNames;
    }

    public void addProfileId( String profileId )
    {
        // isNotEmpty is false for both null and "", so a profile without an id can never make
        // another profile look like a duplicate.
        if ( StringUtils.isNotEmpty( profileId ) )
        {
            profileIds.add( profileId );
        }
    }

    public void addGroupProfileId( String groupProfileId )
    {
        if ( StringUtils.isNotEmpty( groupProfileId ) )
        {
            groupProfileIds.add( groupProfileId );
        }
    }

    public void addProfileName(String profileId, String profileName) {
        // Both values are required. A later call with the same id replaces the map entry, but the
        // earlier name stays in profileNames.
        if ( StringUtils.isNotEmpty(profileId) && StringUtils.isNotEmpty( profileName )) {
            profileNames.add(profileName);
            profileIdsToNames.put(profileId, profileName);
        }
    }

    /**
     * Linear scan of the map. Example: with {p1 → "Release"}, ("p1", "Release") returns false
     * because the only match is p1 itself, while ("p2", "Release") returns true.
     */
    public boolean isProfileNameInUse(final String profileId, final String profileName) {
        for (final String id : profileIdsToNames.keySet() ) {
            if (!id.equals(profileId) && profileIdsToNames.get(id).equals(profileName)) {
                return true;
            }
        }
        return false;
    }
}
