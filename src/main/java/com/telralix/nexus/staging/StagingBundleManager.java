package com.telralix.nexus.staging;

import java.util.Set;

import org.apache.commons.fileupload.FileItem;

public interface StagingBundleManager
{
    Set<String> storeBundle( FileItem bundle, String profileId, String tag, String description )
        throws Exception;
}
