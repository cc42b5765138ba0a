/* Stand-in for the Gemius audience SDK, which no registry here serves: an audience event;
 * sendEvent() records it in a static list (read by tests) instead of sending it. */
package com.gemius.sdk.audience;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An audience event with its extra parameters.
 */
public class AudienceEvent extends BaseEvent {

    private static final List<AudienceEvent> sSentEvents = new ArrayList<>();

    private final Map<String, String> mExtraParameters = new LinkedHashMap<>();

    public AudienceEvent(Context context) {
        super();
    }

    public void addExtraParameter(String key, String value) {
        mExtraParameters.put(key, value);
    }

    /**
     * @return the extra parameters, in the order added (read-only).
     */
    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(mExtraParameters);
    }

    /**
     * Records the event.
     */
    public void sendEvent() {
        synchronized (sSentEvents) {
            sSentEvents.add(this);
        }
    }

    /**
     * @return a copy of the events sent so far, oldest first.
     */
    public static List<AudienceEvent> getSentEvents() {
        synchronized (sSentEvents) {
            return new ArrayList<>(sSentEvents);
        }
    }

    /**
     * Forgets the events sent so far.
     */
    public static void clearSentEvents() {
        synchronized (sSentEvents) {
            sSentEvents.clear();
        }
    }
}
