package com.melranor.utils.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed cache whose entries expire timeoutSeconds after they were put.
 */
public class TimedCache<T> {

    private final int timeoutSeconds;
    private final Map<String, CacheItem<T>> cache = new HashMap<>();

    public TimedCache(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Null when nothing is cached under the key or the entry has expired.
     */
    public synchronized T fetchFromCache(String key) {
        CacheItem<T> cacheItem = cache.get(key);
        if (cacheItem == null) {
            return null;
        }
        if (cacheItem.isTimedOut(timeoutSeconds)) {
            cache.remove(key);
            return null;
        }
        return cacheItem.getItem();
    }

    public synchronized void putToCache(String key, T value) {
        cache.put(key, new CacheItem<>(value));
    }

    public synchronized void clear() {
        cache.clear();
    }
}
