// Stand-in for the Sonatype product licence manager (host API): there is no licence key, so the check stays in
// force and refuses every feature, always.
package org.sonatype.licensing.product;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.feature.Feature;
import org.sonatype.licensing.feature.LicenseFeatureVerifier;

@Named
@Singleton
public class UnlicensedProductLicenseManager
    implements ProductLicenseManager, LicenseFeatureVerifier
{
  public void verifyLicenseAndFeature(final Feature feature) throws LicensingException {
    throw new LicensingException("No licence key installed; feature not licensed: " + feature.getId());
  }
}
