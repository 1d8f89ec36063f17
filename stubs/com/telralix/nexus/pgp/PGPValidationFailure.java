// Stand-in for the sibling PGP plugin (not available): why a signature did not validate.
package com.telralix.nexus.pgp;

public enum PGPValidationFailure
{
  MISSING_SIGNATURE,
  INVALID_SIGNATURE,
  NO_PUBLIC_KEY
}
