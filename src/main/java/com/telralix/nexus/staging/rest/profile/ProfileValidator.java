/*
 * Declares the contract for checking a staging profile and returning a validation response.
 */
package com.telralix.nexus.staging.rest.profile;

import com.telralix.nexus.staging.persist.model.CProfile;

import org.sonatype.configuration.validation.ValidationResponse;

public interface ProfileValidator {
  public ValidationResponse validateProfile(CProfile profile);
}
