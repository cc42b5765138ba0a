/* Stand-in for the Gemius audience SDK, which no registry here serves: the base of events and
 * their types. */
package com.gemius.sdk.audience;

/**
 * An event with its type.
 */
public abstract class BaseEvent {

    /**
     * Event types.
     */
    public enum EventType {
        FULL_PAGEVIEW
    }

    private EventType mEventType;

    BaseEvent() {
    }

    public void setEventType(EventType eventType) {
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }
}
