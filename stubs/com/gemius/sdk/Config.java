/* Stand-in for the Gemius audience SDK, which no registry here serves: the global settings,
 * which it ignores. */
package com.gemius.sdk;

/**
 * Global settings.
 */
public class Config {

    private Config() {
    }

    public static void setAppInfo(String appName, String appVersion) {
    }

    public static void setLoggingEnabled(boolean loggingEnabled) {
    }
}
