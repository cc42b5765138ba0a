package com.telritec.mobile.common.helper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader settings of the application.
 */
public class ImageLoaderHelper {

    private static final DisplayImageOptions BASE_DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * @return The default display options: memory and disk cache
     */
    public static DisplayImageOptions getBaseDisplayImageOptions() {
        return BASE_DISPLAY_IMAGE_OPTIONS;
    }
}
