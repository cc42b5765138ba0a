package com.telritec.mobile.common.util.cache;

import java.util.Date;

/**
 * A cached value with its creation time, read by {@link TTLCache}.
 *
 * @param <V> The cached value type
 */
public class TTLCacheValue<V> {

    private final V mValue;

    /**
     * Creation time in milliseconds.
     */
    private final long mTimestamp;

    public TTLCacheValue(V value) {
        mValue = value;
        mTimestamp = new Date().getTime();
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public V getValue() {
        return mValue;
    }
}
