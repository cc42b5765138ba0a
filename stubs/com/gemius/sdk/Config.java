/* Stand-in for the Gemius audience SDK, which no registry here serves: the global settings,
 * kept in memory. */
package com.gemius.sdk;

/**
 * Global settings.
 */
public class Config {

    private static String sAppName;
    private static String sAppVersion;
    private static boolean sLoggingEnabled;

    private Config() {
    }

    public static void setAppInfo(String appName, String appVersion) {
        sAppName = appName;
        sAppVersion = appVersion;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static void setLoggingEnabled(boolean loggingEnabled) {
        sLoggingEnabled = loggingEnabled;
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }
}
