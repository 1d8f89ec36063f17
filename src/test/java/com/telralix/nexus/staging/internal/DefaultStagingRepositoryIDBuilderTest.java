package com.telralix.nexus.staging.internal;

import com.google.inject.Injector;
import com.telralix.nexus.staging.StagingRepositoryIDBuilder;
import com.telralix.nexus.staging.internal.persist.StagingConfiguration;
import com.telralix.nexus.staging.persist.model.CProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonatype.nexus.Nexus;
import org.sonatype.nexus.bootstrap.Launcher;
import org.sonatype.nexus.templates.repository.RepositoryTemplate;

import static org.junit.Assert.assertEquals;

/**
 * Staging repository IDs as {@link DefaultStagingRepositoryIDBuilder} hands them out.
 */
public class DefaultStagingRepositoryIDBuilderTest
{
  @Rule
  public TemporaryFolder work = new TemporaryFolder();

  /**
   * Profile names give the ID prefix, e.g. "Acme Releases" becomes "acme_releases", and the
   * profile sequence starts at 1000.
   */
  @Test
  public void idsFollowTheProfileSequenceSkippingTakenOnes() throws Exception {
    final Injector injector = Launcher.createInjector(work.getRoot(), 0);
    final CProfile profile = new CProfile();
    profile.setName("Acme Releases");
    profile.setMode("DEPLOY");
    profile.setRepositoryType("maven2");
    profile.setRepositoryTemplateId("default_hosted_release");
    profile.setRepositoryTargetId("any");
    profile.setPromoteTargetRepository("releases");
    profile.addTargetGroup("public");
    // Saving the profile assigns the id that nextId() looks up.
    injector.getInstance(StagingConfiguration.class).createProfile(profile);

    final StagingRepositoryIDBuilder idBuilder = injector.getInstance(StagingRepositoryIDBuilder.class);
    assertEquals("acme_releases-1000", idBuilder.nextId(profile.getId()));
    assertEquals("acme_releases-1001", idBuilder.nextId(profile.getId()));

    // the next ID is already a repository's, so it is skipped
    final RepositoryTemplate template =
        injector.getInstance(Nexus.class).getRepositoryTemplateById("default_hosted_release");
    // Takes the next free ID, 1002, as a real repository, so the builder must move past it to
    // 1003.
    template.getConfigurableRepository().setId("acme_releases-1002");
    template.create();
    assertEquals("acme_releases-1003", idBuilder.nextId(profile.getId()));
  }
}
