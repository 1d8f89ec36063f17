package com.telralix.nexus.staging.events;

import com.google.common.base.Preconditions;

import org.sonatype.plexus.appevents.AbstractEvent;

/**
 * Base class for all staging events, that may eventually reach listener Nexus.
 */
public abstract class AbstractStagingEvent
    extends AbstractEvent<Object>
{

  protected AbstractStagingEvent(final Object sender) {
    super(Preconditions.checkNotNull(sender));
  }

}
