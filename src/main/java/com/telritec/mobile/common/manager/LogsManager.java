package com.telritec.mobile.common.manager;

import android.util.Log;

/**
 * Debug logs, sorted by category.
 */
public class LogsManager {

    /**
     * Log categories, used as the log tag.
     */
    public enum LogType {
        ADVERTISING,
        WALLY_TAGS,
        ARTICLES_MANAGER
    }

    /**
     * Logs a debug message under the given category.
     *
     * @param logType The category
     * @param message The message
     */
    public static void log(LogType logType, String message) {
        Log.d(logType.name(), message);
    }
}
