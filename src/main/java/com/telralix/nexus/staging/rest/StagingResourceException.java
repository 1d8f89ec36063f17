/*
 * Carries an HTTP status plus an error body out of a REST resource as a PlexusResourceException.
 * The string-based factories all funnel into withCauseAndMessage, which turns each message into
 * one error entry. The third constructor instead takes the rule-failure DTO built by ErrorUtils as
 * the body.
 */
package com.telralix.nexus.staging.rest;

import com.telralix.nexus.staging.api.dto.StagingRuleFailuresDTO;

import org.restlet.data.Status;
import org.sonatype.plexus.rest.resource.PlexusResourceException;
import org.sonatype.plexus.rest.resource.error.ErrorMessage;
import org.sonatype.plexus.rest.resource.error.ErrorResponse;

/**
 * An media type aware {@link PlexusResourceException}. Renderer needs to declare how exception should be serialized
 * over wire.
 */
public class StagingResourceException
    extends PlexusResourceException
{
  private static final long serialVersionUID = -7816011291934286720L;

  public StagingResourceException(final Status status, final ErrorResponse errorResponse) {
    super(status, errorResponse);
  }

  public StagingResourceException(final Status status, final Throwable cause, final ErrorResponse errorResponse) {
    super(status, cause, errorResponse);
  }

  /**
   * Lets a StagingRuleFailuresDTO serve as the body in place of an ErrorResponse.
   */
  public StagingResourceException(final Status status, final Throwable cause, final StagingRuleFailuresDTO errorResponse) {
    super(status, cause, errorResponse);
  }
  
  /**
   * Factory.
   */
  public static StagingResourceException withMessage(final Status status, final String... messages) {
    // No cause is attached; an empty message list yields a response with no error entries.
    return withCauseAndMessage(status, null, messages);
  }

  /**
   * Factory.
   */
  public static StagingResourceException withCauseAndMessage(final Status status,
                                                             final Throwable cause,
                                                             final String... messages)
  {
    final ErrorResponse errResponse = new ErrorResponse();
    for (String message : messages) {
      ErrorMessage errorMessage = new ErrorMessage();
      // Every entry gets the same id "*", so entries differ only by their text.
      errorMessage.setId("*");
      errorMessage.setMsg(message);
      errResponse.addError(errorMessage);
    }
    return new StagingResourceException(status, cause, errResponse);
  }

  /**
   * Factory.
   */
  public static StagingResourceException withCause(final Status status, final Throwable cause) {
    // The cause must be non-null because its message is read here. A null message still produces
    // exactly one entry whose text is null.
    return withCauseAndMessage(status, cause, cause.getMessage());
  }
}
