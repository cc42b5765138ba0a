package com.telritec.mobile.common.util.cache;

import android.support.v4.util.LruCache;

import java.util.Date;

/**
 * This class is TTL (time to live) based
 *
 * @param <K> The key type
 * @param <V> The cached value type
 */
public class TTLCache<K, V> extends LruCache<K, TTLCacheValue<V>> {
    /**
     * Age limit in milliseconds, applied to every entry by getValue.
     */
    private long mTimeToLive = 0;

    /**
     * @param maxSize    The number of elements to keep in memory
     * @param timeToLive The TTL in milliseconds
     */
    @SuppressWarnings("SameParameterValue")
    public TTLCache(int maxSize, long timeToLive) {

        super(maxSize);
        mTimeToLive = timeToLive;
    }

    /**
     * Returns the cached value if the lifespan is good VS TTL (time to live).
     * An expired entry is removed and null is returned.
     */
    public V getValue(K key) {
        TTLCacheValue<V> item = get(key);
        long currentTimeMillis = new Date().getTime();
        // An entry is still valid at exactly timestamp + TTL. For example, timestamp 1000 with TTL
        // 500 is returned up to time 1500 and dropped from 1501.
        if (item != null && (item.getTimestamp() + mTimeToLive) >= currentTimeMillis) {
            return item.getValue();
        }
        if (item != null && (item.getTimestamp() + mTimeToLive) < currentTimeMillis) {
            // Evicting an expired entry frees its LRU slot instead of leaving it there until it
            // becomes least recently used.
            super.remove(key);
        }
        return null;
    }

    public void putValue(K key, V data) {
        this.put(key, new TTLCacheValue<>(data));
    }

    public boolean contains(K key) {
        return this.getValue(key) != null;
    }

}
