/*
 * Upgrades the stored staging configuration from model 1.1.0 to 1.1.1. readConfiguration parses
 * the stored XML with the 1.1.0 reader. upgrade converts that parsed model into the current model,
 * stamps it with the target version and sets both the version and the new model back on the
 * message.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.telralix.nexus.staging.persist.model.v1_1_0.Configuration;
import com.telralix.nexus.staging.persist.model.v1_1_0.io.xpp3.NexusStagingXpp3Reader;
import com.telralix.nexus.staging.persist.model.v1_1_1.upgrade.BasicVersionUpgrade;

import java.io.IOException;
import java.io.Reader;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Registered under the source version, so this upgrader is found by the version being upgraded
 * from.
 */
@Named(Upgrade110to111.UPGRADE_FROM)
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade110to111
    extends StagingUpgraderSupport
{
  public static final String UPGRADE_FROM = "1.1.0";

  public static final String UPGRADE_TO = "1.1.1";

  @Override
  protected Object readConfiguration(final Reader input)
      throws XmlPullParserException, IOException
  {
    return new NexusStagingXpp3Reader().read(input);
  }

  @Override
  public void upgrade(final UpgradeMessage message) {
    // The cast assumes the message holds the 1.1.0 model that readConfiguration produces.
    final Configuration oldc = (Configuration) message.getConfiguration();
    final BasicVersionUpgrade upgrader = new BasicVersionUpgrade();
    final com.telralix.nexus.staging.persist.model.Configuration newc = upgrader.upgradeConfiguration(oldc);
    newc.setVersion(UPGRADE_TO);
    // set the new modelVersion-to string
    message.setModelVersion(UPGRADE_TO);
    // set the new model value
    message.setConfiguration(newc);
  }
}
