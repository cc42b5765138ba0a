/* Stand-in for the Twitter Kit SDK, which no registry here serves: the tweet views kit (does
 * nothing). */
package com.twitter.sdk.android.tweetui;

import io.fabric.sdk.android.Kit;

/**
 * The tweet views kit.
 */
public class TweetUi extends Kit {

    public TweetUi() {
    }
}
