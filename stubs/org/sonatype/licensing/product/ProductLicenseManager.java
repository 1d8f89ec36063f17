// Stand-in for the Sonatype product licence manager (host API).
package org.sonatype.licensing.product;

import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.feature.Feature;

public interface ProductLicenseManager
{
  void verifyLicenseAndFeature(Feature feature) throws LicensingException;
}
