// Stand-in for the sibling PGP plugin's configuration (not available): the public keyring file (setting
// pgp.keyring, default ${nexus-work}/conf/pubring.gpg) and the key server URLs (setting pgp.keyservers, comma
// separated, default https://keyserver.ubuntu.com); the URLs are only named in messages, no key server is contacted.
package com.telralix.nexus.pgp.persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import com.google.common.base.Splitter;

@Named
@Singleton
public class PGPConfiguration
{
  private final File keyring;

  private final List<String> keyServerUrls;

  @Inject
  public PGPConfiguration(final @Named("${pgp.keyring:-}") String keyring,
                          final @Named("${nexus-work}/conf/pubring.gpg") File defaultKeyring,
                          final @Named("${pgp.keyservers:-https://keyserver.ubuntu.com}") String keyServers)
  {
    this.keyring = keyring.isEmpty() ? defaultKeyring : new File(keyring);
    this.keyServerUrls =
        new ArrayList<String>(Splitter.on(',').trimResults().omitEmptyStrings().splitToList(keyServers));
  }

  public File getKeyring() {
    return keyring;
  }

  public List<String> getKeyServerUrls() {
    return keyServerUrls;
  }
}
