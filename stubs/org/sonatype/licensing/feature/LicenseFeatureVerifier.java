// Stand-in for the Sonatype licence feature check (host API).
package org.sonatype.licensing.feature;

import org.sonatype.licensing.LicensingException;

public interface LicenseFeatureVerifier
{
  void verifyLicenseAndFeature(Feature feature) throws LicensingException;
}
