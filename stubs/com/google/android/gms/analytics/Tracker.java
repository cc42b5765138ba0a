/* Stand-in for Google Analytics v4, which no registry here serves: a tracker that keeps every
 * hit it is sent, as a map, instead of sending it. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracker of one property. Values set on the tracker ("&tid", "&cd" screen name, "&uid", ...)
 * go with every later hit; the hit's own values win over them.
 */
public class Tracker {

    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(String trackingId) {
        mFields.put("&tid", trackingId);
    }

    /**
     * Sets the screen name ("&cd") of later hits.
     */
    public synchronized void setScreenName(String screenName) {
        mFields.put("&cd", screenName);
    }

    /**
     * Sets a value of later hits.
     */
    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    /**
     * Keeps the hit: the tracker's values plus the given ones.
     *
     * @param params the hit, e.g. from HitBuilders.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        mSentHits.add(Collections.unmodifiableMap(hit));
    }

    /**
     * @return a copy of the hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(mSentHits);
    }
}
