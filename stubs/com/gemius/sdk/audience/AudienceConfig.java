/* Stand-in for the Gemius audience SDK, which no registry here serves: the audience settings,
 * kept in memory (no hit is ever sent to the collector host). */
package com.gemius.sdk.audience;

/**
 * Audience settings, one shared instance.
 */
public class AudienceConfig {

    private static final AudienceConfig sSingleton = new AudienceConfig();

    private String mHitCollectorHost;
    private String mScriptIdentifier;

    private AudienceConfig() {
    }

    public static AudienceConfig getSingleton() {
        return sSingleton;
    }

    public void setHitCollectorHost(String hitCollectorHost) {
        mHitCollectorHost = hitCollectorHost;
    }

    public String getHitCollectorHost() {
        return mHitCollectorHost;
    }

    public void setScriptIdentifier(String scriptIdentifier) {
        mScriptIdentifier = scriptIdentifier;
    }

    public String getScriptIdentifier() {
        return mScriptIdentifier;
    }
}
