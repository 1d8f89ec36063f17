// Stand-in for the Nexus host's RepositoryURLBuilder (host API): {base URL}content/repositories/{id}, the base URL
// being the one the host's REST server listens on (http://127.0.0.1:{application-port}/ until it has started).
package org.sonatype.nexus.rest;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.proxy.repository.Repository;

@Named
@Singleton
public class DefaultRepositoryURLBuilder
    implements RepositoryURLBuilder
{
  private volatile String baseUrl;

  @Inject
  public DefaultRepositoryURLBuilder(@Named("${application-port:-8081}") final String port) {
    this.baseUrl = "http://127.0.0.1:" + port + "/";
  }

  public void setBaseUrl(final String baseUrl) {
    this.baseUrl = baseUrl;
  }

  @Override
  public String getRepositoryContentUrl(final Repository repository) {
    return baseUrl + "content/repositories/" + repository.getId();
  }
}
