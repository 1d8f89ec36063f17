// Stand-in for the sibling licensing plugin's UI conditions (not available): a condition that holds while the
// licence verifier accepts the feature, which it never does (no licence key).
package com.telralix.nexus.licensing.ui;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import com.google.common.base.Supplier;
import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.feature.Feature;
import org.sonatype.licensing.feature.LicenseFeatureVerifier;

@Named
@Singleton
public class Conditions
{
  private final LicenseFeatureVerifier verifier;

  @Inject
  public Conditions(final LicenseFeatureVerifier verifier) {
    this.verifier = verifier;
  }

  public Supplier<Boolean> require(final Feature feature) {
    return new Supplier<Boolean>()
    {
      @Override
      public Boolean get() {
        try {
          verifier.verifyLicenseAndFeature(feature);
          return true;
        }
        catch (LicensingException e) {
          return false;
        }
      }
    };
  }
}
