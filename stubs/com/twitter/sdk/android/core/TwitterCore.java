/* Stand-in for the Twitter Kit SDK, which no registry here serves: the core kit, which keeps
 * its configuration and does nothing else. */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

/**
 * The core Twitter kit.
 */
public class TwitterCore extends Kit {

    private final TwitterAuthConfig mAuthConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }
}
