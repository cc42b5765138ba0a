/* Stand-in for the Twitter Kit SDK, which no registry here serves: the core kit (does
 * nothing). */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

/**
 * The core Twitter kit.
 */
public class TwitterCore extends Kit {

    public TwitterCore(TwitterAuthConfig authConfig) {
    }
}
