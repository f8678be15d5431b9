/*
 * Wraps a value with its creation time in epoch seconds so callers can check its age.
 */
package com.melranor.utils.cache;

import java.io.Serializable;
import java.util.Date;

public class CacheItem<I> implements Serializable {
    public I item;
    public long addedTime;

    public CacheItem(I item) {
        addedTime = (int) (new Date().getTime() / 1000);
        this.item = item;
    }

    /**
     * Strictly greater: added at 100 with a timeout of 60, this is false at 160 and true at 161.
     */
    public boolean isTimedOut(int timeoutSeconds) {
        int currentTime = (int) (new Date().getTime() / 1000);
        return currentTime - addedTime > timeoutSeconds;
    }

    public I getItem() {
        return item;
    }
}
