// Stand-in for the Nexus host's configuration validator API: validates a whole configuration model.
package org.sonatype.nexus.configuration.validator;

import org.sonatype.configuration.validation.ValidationRequest;
import org.sonatype.configuration.validation.ValidationResponse;

public interface ConfigurationValidator<T>
{
  ValidationResponse validateModel(ValidationRequest<T> request);
}
