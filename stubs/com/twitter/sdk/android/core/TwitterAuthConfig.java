/* Stand-in for the Twitter Kit SDK, which no registry here serves: the consumer key and secret
 * of the app, which it ignores. */
package com.twitter.sdk.android.core;

/**
 * Consumer key and secret.
 */
public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
