/*
 * Serves offset/count windows of a remote list from an in-memory prefix and fetches only the part
 * that is missing. get works out a request window, and loadNextPart either copies from the cache
 * or calls the RequestFactory, appends the returned page and records the total it reports.
 * Requests start at the end of the cache, or at 0 before a total is known, so appended pages stay
 * aligned with list indices.
 */
package com.melranor.utils.cache;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PaginationCacheManager<T> {
    private final List<T> cache;
    private final RequestFactory<T> requestFactory;

    public boolean hasRealSize() {
        return realSize != -1;
    }

    public int getRealSize() {
        return realSize;
    }

    /**
     * -1 means no response has arrived yet, so the total is unknown.
     */
    private int realSize = -1;


    public PaginationCacheManager(RequestFactory<T> requestFactory) {
        this.requestFactory = requestFactory;
        this.cache = new ArrayList<>();
    }

    public static class PaginationData<T> {
        public final List<T> part;
        public final int realSize;

        public PaginationData(List<T> part, int size) {
            this.part = part;
            realSize = size;
        }
    }

    public interface RequestFactory<T> {
        /**
         * The argument order is count before offset, the reverse of get.
         */
        Observable<PaginationData<T>> request(int count, int offset);
    }


    private Observable<List<T>> loadNextPart(final int requestOffset, final int requestCount, final int count, final int offset) {
        // A hit needs the whole window to be cached already; the copy keeps callers from changing
        // the cache through a subList view.
        if (offset + count <= cache.size())
            return Observable.just(new ArrayList<>(cache.subList(offset, offset + count)));
        else return requestFactory.request(requestCount, requestOffset)
                .doOnNext(page -> {
                    // On a miss the page is appended at the cache end and its total is stored, and
                    // the result is then clamped to that total. With 10 cached and a total of 12,
                    // get(5, 10) requests 5 items from offset 10, receives 2 and returns items 5
                    // to 11.
                    cache.addAll(page.part);
                    realSize = page.realSize;
                })
                .map(page ->
                        new ArrayList<>(cache.subList(offset, Math.min(realSize, count + offset))));
    }

    private void checkRequest(int count, int offset) {
    }


    public Observable<List<T>> get(int offset, int count) {
        checkRequest(count, offset);

        int requestOffset;
        int requestCount;
        // Before any total is known, fetch from 0 through the end of the window: get(20, 10)
        // requests 30 items at offset 0.
        if (!hasRealSize()) {
            if (offset > 0) {
                requestOffset = 0;
                requestCount = count + offset;
            } else {
                requestOffset = offset;
                requestCount = count;
            }
        } else {
            // A window past the cached end also fetches the gap: with 10 cached, get(20, 5)
            // requests 15 items at offset 10.
            if (offset > cache.size()) {
                requestOffset = cache.size();
                requestCount = (count + offset) - cache.size();
            } else {
                if (offset + count > cache.size()) {
                    requestOffset = cache.size();
                    requestCount = (offset + count) - cache.size();
                } else {
                    requestOffset = offset;
                    requestCount = count;
                }
            }
        }
        return loadNextPart(requestOffset, requestCount, count, offset);
    }


}
