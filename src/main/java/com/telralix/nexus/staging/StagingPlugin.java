package com.telralix.nexus.staging;

/**
 * Artifact coordinates of the staging plugin.
 * 
 */
public class StagingPlugin
{
    public static final String GROUP_ID = "com.telralix.nexus.staging";

    public static final String ARTIFACT_ID = "nexus-staging-plugin";
}
