/* Stand-in for Google Analytics v4, which no registry here serves: the shared entry point that
 * hands out trackers. Nothing is sent over the network. */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The one shared analytics instance.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    /**
     * @param context the context.
     * @return the shared instance.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * @param trackingId the property id, e.g. "UA-000000-1".
     * @return a new tracker for that property.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
