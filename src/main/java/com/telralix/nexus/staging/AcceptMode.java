package com.telralix.nexus.staging;

/**
 * Enumeration of staging "accept modes" to support by the staging profile.
 * 
 */
public enum AcceptMode {
    /**
     * HTTP PUT method (usually deployment) only.
     */
    DEPLOY,

    /**
     * HTTP POST method (usually upload) only.
     */
    UPLOAD,

    /**
     * Both HTTP PUT and POST methods.
     */
    BOTH,

    GROUP;

    /**
     * Checks if accept mode {@link String} value equals the name of this enum.
     */
    public boolean matches(String acceptMode) {
        return name().equals(acceptMode);
    }

    /**
     * Returns true if passed in accept mode is {@link #DEPLOY} or {@link #BOTH};
     */
    public static boolean acceptsDeploy(AcceptMode acceptMode) {
        return DEPLOY.equals(acceptMode) || BOTH.equals(acceptMode);
    }

    /**
     * Returns true if passed in accept mode is {@link #UPLOAD} or {@link #BOTH};
     */
    public static boolean acceptsUpload(AcceptMode acceptMode) {
        return UPLOAD.equals(acceptMode) || BOTH.equals(acceptMode);
    }

    /**
     * Returns true if mode passed in accept mode string {@link #valueOf(String)} is equivalent (deploy or upload) with
     * the one passed in as first argument.
     * 
     * @see #isEquivalent(AcceptMode, AcceptMode)
     */
    public static boolean isEquivalent(AcceptMode acceptMode1, String acceptMode2Str) {
        return isEquivalent(acceptMode1, AcceptMode.valueOf(acceptMode2Str));
    }

    /**
     * Returns true if the 2 passed in accept modes are equivalent (deploy vs. upload)
     */
    public static boolean isEquivalent(AcceptMode acceptMode1, AcceptMode acceptMode2) {
        return (AcceptMode.acceptsDeploy(acceptMode1) && AcceptMode.acceptsDeploy(acceptMode2))
                || (AcceptMode.acceptsUpload(acceptMode1) && AcceptMode.acceptsUpload(acceptMode2));
    }
}
