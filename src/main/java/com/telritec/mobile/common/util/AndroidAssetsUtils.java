/*
 * Reads a whole asset into memory as UTF-8 text, buffering it through FileUtils.copy, and turns
 * any read failure into an empty result after handing the exception to ExceptionHelper.
 */
package com.telritec.mobile.common.util;

import android.content.res.AssetManager;

import com.telritec.mobile.news.helper.ExceptionHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files of the application's assets.
 */
public class AndroidAssetsUtils {

    private static final String TAG = AndroidAssetsUtils.class.getSimpleName();

    /**
     * @return The asset as UTF-8 text, or "" when it cannot be read
     */
    public static String getStringFromAsset(AssetManager assetManager, String path) {
        try {
            InputStream inputStream = assetManager.open(path);
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                FileUtils.copy(inputStream, outputStream);
                return outputStream.toString("UTF-8");
            } finally {
                // Closed in finally so the asset stream is released even when copying or decoding
                // throws.
                inputStream.close();
            }
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e, true);
            // A missing or unreadable asset and an empty one give the same empty result.
            return "";
        }
    }
}
