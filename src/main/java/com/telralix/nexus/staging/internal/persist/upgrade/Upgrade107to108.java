/*
 * Moves a 1.0.7 configuration to 1.0.8 with the 1.0.8 model's BasicVersionUpgrade used as it is,
 * with no overrides, so this step only converts the model types. readConfiguration parses with the
 * 1.0.7 reader, and upgrade writes the result and the version back to the message.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.v1_0_7.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_7.io.xpp3.NexusStagingXpp3Reader;
import com.telralix.nexus.staging.persist.model.v1_0_8.upgrade.BasicVersionUpgrade;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Upgrades 1.0.7 configuration to 1.0.8.
 */
@Named("1.0.7")
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade107to108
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
    // The message must hold a 1.0.7 Configuration; any other type throws ClassCastException here.
    final Configuration oldc = (Configuration) message.getConfiguration();

    final BasicVersionUpgrade upgrader = new BasicVersionUpgrade();

    final com.telralix.nexus.staging.persist.model.v1_0_8.Configuration
        newc = upgrader.upgradeConfiguration(oldc);

    // This is set after the upgrade runs, so the model ends at 1.0.8 regardless of what the
    // upgrader wrote.
    newc.setVersion("1.0.8");

    // update message
    message.setModelVersion("1.0.8");
    message.setConfiguration(newc);
  }
}
