// Stand-in for the Nexus host's logging component base (host API): an slf4j logger named after the class.
package org.sonatype.nexus.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLoggingComponent
{
  private final Logger logger = LoggerFactory.getLogger(getClass());

  protected Logger getLogger() {
    return logger;
  }
}
