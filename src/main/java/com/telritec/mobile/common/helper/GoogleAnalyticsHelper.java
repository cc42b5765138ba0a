package com.telritec.mobile.common.helper;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one Google Analytics tracker of the application.
 */
public class GoogleAnalyticsHelper {

    private static Tracker sTracker;

    /**
     * Creates the shared tracker for the tracking id.
     */
    public static void init(Context context, String trackingId) {
        sTracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
    }

    /**
     * @return The shared tracker, null before {@link #init(Context, String)}
     */
    public static Tracker getTracker() {
        return sTracker;
    }
}
