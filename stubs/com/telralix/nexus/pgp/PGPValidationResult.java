// Stand-in for the sibling PGP plugin (not available): outcome of a signature check; for NO_PUBLIC_KEY the
// message is the signing key id.
package com.telralix.nexus.pgp;

public class PGPValidationResult
{
  private final PGPValidationFailure cause;

  private final String message;

  public PGPValidationResult(final PGPValidationFailure cause, final String message) {
    this.cause = cause;
    this.message = message;
  }

  public static PGPValidationResult valid() {
    return new PGPValidationResult(null, null);
  }

  public boolean isSignatureValid() {
    return cause == null;
  }

  public PGPValidationFailure getCause() {
    return cause;
  }

  public String getMessage() {
    return message;
  }
}
