package com.telritec.mobile.news.helper;

import android.util.Log;

/**
 * Reports a caught exception in the log and swallows it.
 */
public class ExceptionHelper {

    private static final String TAG = ExceptionHelper.class.getSimpleName();

    /**
     * Logs the exception under the tag: as an error when isError is true, as a warning otherwise.
     */
    public static void handleException(String tag, Exception e, boolean isError) {
        handleException(tag, e, isError, null);
    }

    /**
     * Same as {@link #handleException(String, Exception, boolean)}, with a message logged with the
     * exception (the exception's own message when null).
     */
    public static void handleException(String tag, Exception e, boolean isError, String message) {
        String text = message != null ? message : String.valueOf(e.getMessage());
        if (isError) {
            Log.e(tag, text, e);
        } else {
            Log.w(tag, text, e);
        }
    }
}
