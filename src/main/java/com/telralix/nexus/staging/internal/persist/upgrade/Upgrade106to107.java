/*
 * Moves a 1.0.6 configuration to 1.0.7 by handing the copying to the 1.0.7 model's
 * BasicVersionUpgrade and hooking into its profile step. readConfiguration parses with the 1.0.6
 * reader. upgrade casts the message's configuration, runs the upgrader, then sets the version on
 * both the result and the message.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_6.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_6.io.xpp3.NexusStagingXpp3Reader;
import com.telralix.nexus.staging.persist.model.v1_0_7.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_7.upgrade.BasicVersionUpgrade;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;
import org.sonatype.nexus.configuration.security.upgrade.SecurityData204Upgrade;

/**
 * Upgrades 1.0.6 configuration to 1.0.7.
 */
@Named("1.0.6")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade106to107
    extends StagingUpgraderSupport
{
  @Override
  protected Object readConfiguration(final Reader input)
      throws XmlPullParserException, IOException
  {
    return new NexusStagingXpp3Reader().read(input);
  }

  @Override
  public void upgrade(final UpgradeMessage message) {
    final Configuration oldc = (Configuration) message.getConfiguration();

    // The anonymous subclass overrides only upgradeCProfile, so any profile the base class
    // upgrades through that method passes through this hook, while every other type is left to the
    // base class.
    final BasicVersionUpgrade upgrader = new BasicVersionUpgrade()
    {
      @Override
      public CProfile upgradeCProfile(
          final com.telralix.nexus.staging.persist.model.v1_0_6.CProfile cProfile)
      {
        final com.telralix.nexus.staging.persist.model.v1_0_7.CProfile newP = super.upgradeCProfile(cProfile);
        // The role lists are handed over only after super has built the 1.0.7 profile, so each
        // call sees the new profile's lists; the calls' results are not used.
        SecurityData204Upgrade.updateDeprecatedRoles(newP.getDropNotifyRoles());
        SecurityData204Upgrade.updateDeprecatedRoles(newP.getFinishNotifyRoles());
        SecurityData204Upgrade.updateDeprecatedRoles(newP.getPromotionNotifyRoles());
        return newP;
      }
    };

    final com.telralix.nexus.staging.persist.model.v1_0_7.Configuration
        newc = upgrader.upgradeConfiguration(oldc);

    // This is set after upgradeConfiguration, so the result carries 1.0.7 whatever the upgrader
    // put there.
    newc.setVersion("1.0.7");

    // update message
    message.setModelVersion("1.0.7");
    message.setConfiguration(newc);
  }
}
