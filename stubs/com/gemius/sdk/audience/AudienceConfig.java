/* Stand-in for the Gemius audience SDK, which no registry here serves: the audience settings,
 * which it ignores (no hit is ever sent to the collector host). */
package com.gemius.sdk.audience;

/**
 * Audience settings, one shared instance.
 */
public class AudienceConfig {

    private static final AudienceConfig sSingleton = new AudienceConfig();

    private AudienceConfig() {
    }

    public static AudienceConfig getSingleton() {
        return sSingleton;
    }

    public void setHitCollectorHost(String hitCollectorHost) {
    }

    public void setScriptIdentifier(String scriptIdentifier) {
    }
}
