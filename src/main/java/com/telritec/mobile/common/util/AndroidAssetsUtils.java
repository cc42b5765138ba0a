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
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(path);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e, true);
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ExceptionHelper.handleException(TAG, e, true);
                }
            }
        }
    }
}
