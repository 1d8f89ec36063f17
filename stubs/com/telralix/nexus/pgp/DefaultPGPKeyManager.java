// Stand-in for the sibling PGP plugin (not available): verifies the detached "<path>.asc" signature of an item
// with BouncyCastle against the public keys of the configured keyring file.
package com.telralix.nexus.pgp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import com.google.common.io.ByteStreams;
import com.telralix.nexus.pgp.persist.PGPConfiguration;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.nexus.proxy.ItemNotFoundException;
import org.sonatype.nexus.proxy.ResourceStoreRequest;
import org.sonatype.nexus.proxy.item.StorageFileItem;
import org.sonatype.nexus.proxy.repository.Repository;

@Named
@Singleton
public class DefaultPGPKeyManager
    implements PGPKeyManager
{
  private static final Logger log = LoggerFactory.getLogger(DefaultPGPKeyManager.class);

  private final PGPConfiguration configuration;

  @Inject
  public DefaultPGPKeyManager(final PGPConfiguration configuration) {
    this.configuration = configuration;
  }

  public PGPValidationResult validateSignature(final Repository repository, final ResourceStoreRequest request,
                                               final boolean visible)
      throws Exception
  {
    String path = request.getRequestPath();
    byte[] signatureBytes;
    try {
      signatureBytes = read(repository, path + ".asc");
    }
    catch (ItemNotFoundException e) {
      return new PGPValidationResult(PGPValidationFailure.MISSING_SIGNATURE, path + ".asc");
    }

    PGPSignature signature = parseSignature(signatureBytes);
    if (signature == null) {
      return new PGPValidationResult(PGPValidationFailure.INVALID_SIGNATURE, "Not a PGP signature: " + path + ".asc");
    }
    String keyId = String.format("%016X", signature.getKeyID());
    PGPPublicKey key = findKey(signature.getKeyID());
    if (key == null) {
      return new PGPValidationResult(PGPValidationFailure.NO_PUBLIC_KEY, keyId);
    }
    signature.init(new BcPGPContentVerifierBuilderProvider(), key);
    signature.update(read(repository, path));
    if (signature.verify()) {
      return PGPValidationResult.valid();
    }
    return new PGPValidationResult(PGPValidationFailure.INVALID_SIGNATURE, keyId);
  }

  private byte[] read(final Repository repository, final String path) throws Exception {
    StorageFileItem item = (StorageFileItem) repository.retrieveItem(new ResourceStoreRequest(path, true));
    InputStream in = item.getInputStream();
    try {
      return ByteStreams.toByteArray(in);
    }
    finally {
      in.close();
    }
  }

  private PGPSignature parseSignature(final byte[] bytes) {
    try {
      Object object = new BcPGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(bytes)))
          .nextObject();
      if (object instanceof PGPCompressedData) {
        object = new BcPGPObjectFactory(((PGPCompressedData) object).getDataStream()).nextObject();
      }
      if (object instanceof PGPSignatureList && !((PGPSignatureList) object).isEmpty()) {
        return ((PGPSignatureList) object).get(0);
      }
    }
    catch (IOException e) {
      log.debug("Unreadable signature", e);
    }
    catch (PGPException e) {
      log.debug("Unreadable signature", e);
    }
    return null;
  }

  private PGPPublicKey findKey(final long keyId) throws IOException {
    File keyring = configuration.getKeyring();
    if (!keyring.isFile()) {
      log.warn("No public keyring at {}", keyring);
      return null;
    }
    InputStream in = new FileInputStream(keyring);
    try {
      return new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in), new BcKeyFingerprintCalculator())
          .getPublicKey(keyId);
    }
    catch (PGPException e) {
      throw new IOException("Cannot read public keyring " + keyring, e);
    }
    finally {
      in.close();
    }
  }
}
