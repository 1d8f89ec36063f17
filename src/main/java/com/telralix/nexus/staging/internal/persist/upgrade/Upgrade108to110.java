/*
 * Converts a staging configuration parsed in the 1.0.8 model into the 1.1.0 model.
 * `readConfiguration` parses the XML into a 1.0.8 `Configuration`, and `upgrade` relies on this
 * when it casts the message's configuration to that type. `upgrade` lets `BasicVersionUpgrade`
 * produce the base 1.1.0 configuration. It then flattens each old profile's three repository lists
 * into one repository list, tagging each entry with a state name and the owning profile id. Last,
 * it stamps version 1.1.0 on the new configuration and on the message, and puts the new
 * configuration into the message.
 */
package com.telralix.nexus.staging.internal.persist.upgrade;

import com.google.common.collect.Lists;
import com.telralix.nexus.staging.AcceptMode;
import com.telralix.nexus.staging.internal.RepositoryState;
import com.telralix.nexus.staging.persist.model.v1_0_8.CCondition;
import com.telralix.nexus.staging.persist.model.v1_0_8.CProfile;
import com.telralix.nexus.staging.persist.model.v1_0_8.CStageRepository;
import com.telralix.nexus.staging.persist.model.v1_0_8.Configuration;
import com.telralix.nexus.staging.persist.model.v1_0_8.io.xpp3.NexusStagingXpp3Reader;
import com.telralix.nexus.staging.persist.model.v1_1_0.upgrade.BasicVersionUpgrade;

import java.io.IOException;
import java.io.Reader;
import java.util.Date;
import java.util.List;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Upgrades 1.0.8 configuration to 1.1.0.
 */
@Named(Upgrade108to110.UPGRADE_FROM)
@Singleton
@Typed(StagingUpgrader.class)
public class Upgrade108to110
    extends StagingUpgraderSupport
{
  public static final String UPGRADE_FROM = "1.0.8";

  public static final String UPGRADE_TO = "1.1.0";

  @Override
  protected Object readConfiguration(final Reader input)
      throws XmlPullParserException, IOException
  {
    return new NexusStagingXpp3Reader().read(input);
  }

  @Override
  public void upgrade(final UpgradeMessage message) {
    final Configuration oldc = (Configuration) message.getConfiguration();
    final BasicVersionUpgrade upgrader = new BasicVersionUpgrade();
    final com.telralix.nexus.staging.persist.model.v1_1_0.Configuration newc = upgrader
        .upgradeConfiguration(oldc);

    // per-profile repository pools become repositories carrying a state flag
    for (CProfile oldProfile : oldc.getProfiles()) {
      // In a group-mode profile, staged repositories map to the `group` state instead of `closed`;
      // a non-group profile gets `closed`.
      final boolean groupProfile = AcceptMode.GROUP.matches(oldProfile.getMode());

      // New repositories are appended in this call order: staging (`open`), then staged, then
      // grouped (`promoted`).
      convertStatePoolsIntoStateFlag(newc, oldProfile, oldProfile.getStagingRepositories(), RepositoryState.open);
      convertStatePoolsIntoStateFlag(newc, oldProfile, oldProfile.getStagedRepositories(), groupProfile ?
          RepositoryState.group : RepositoryState.closed);
      convertStatePoolsIntoStateFlag(newc, oldProfile, oldProfile.getGroupedRepositories(), RepositoryState.promoted);
    }

    newc.setVersion(UPGRADE_TO);
    message.setModelVersion(UPGRADE_TO);
    message.setConfiguration(newc);
  }

  /**
   * Converts each repository in `sources` and stores `newState.name()` as its state, for example
   * `"open"`. It sets the old profile's id as the repository's profile id and appends the result
   * to `newc`. An empty list adds nothing.
   */
  private void convertStatePoolsIntoStateFlag(final com.telralix.nexus.staging.persist.model.v1_1_0.Configuration newc,
                                              final CProfile oldProfile,
                                              final List<CStageRepository> sources,
                                              final RepositoryState newState)
  {
    for (CStageRepository ite : sources) {
      final com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository target = convert(ite);
      target.setState(newState.name());
      target.setProfileId(oldProfile.getId());
      newc.addRepository(target);
    }
  }

  /**
   * Zero or negative timestamps map to null, so 0 gives null while 1000 gives a `Date` one second
   * after the epoch.
   */
  private Date convertDate(final long source) {
    if (source > 0) {
      return new Date(source);
    }
    else {
      return null;
    }
  }

  private com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository convert(final CStageRepository source) {
    final com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository target =
        new com.telralix.nexus.staging.persist.model.v1_1_0.CStageRepository();
    target.setId(source.getId());
    target.setConditions(convert(source.getConditions()));
    target.setUserConditions(convert(source.getUserConditions()));
    target.setExplicitlyCreated(source.isExplicitlyCreated());
    target.setDescription(source.getDescription());
    target.setParentId(source.getParentId());

    // carry over the old timestamps where present; the closed date becomes the updated date
    target.setCreated(convertDate(source.getCreated()));

    // A repository whose closed time is 0 therefore has a null updated date.
    target.setUpdated(convertDate(source.getClosed()));
    return target;
  }

  /**
   * Builds a new list, presized to the source list, with each condition converted in the same
   * order.
   */
  private List<com.telralix.nexus.staging.persist.model.v1_1_0.CCondition> convert(final List<CCondition> sources) {
    final List<com.telralix.nexus.staging.persist.model.v1_1_0.CCondition> target = Lists
        .newArrayListWithCapacity(sources.size());
    for (CCondition item : sources) {
      target.add(convert(item));
    }
    return target;
  }

  /**
   * Only the type and the value are copied to the new condition.
   */
  private com.telralix.nexus.staging.persist.model.v1_1_0.CCondition convert(final CCondition source) {
    final com.telralix.nexus.staging.persist.model.v1_1_0.CCondition target =
        new com.telralix.nexus.staging.persist.model.v1_1_0.CCondition();
    target.setType(source.getType());
    target.setValue(source.getValue());
    return target;
  }
}
