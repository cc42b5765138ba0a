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

    BaseEvent() {
    }

    /**
     * The stand-in sends no event: the type is not used.
     */
    public void setEventType(EventType eventType) {
    }
}
