/*
 * Used with retryWhen, it turns each upstream error into either a delayed resubscription or the
 * final error. retryCount lives on the instance, so every error it sees counts against one budget.
 * With maxRetries 2, errors one and two each wait retryDelayMillis and retry, and the third error
 * ends the stream.
 */
package com.melranor.api;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * retryWhen handler: resubscribes after retryDelayMillis, at most maxRetries times, then passes the
 * last error on.
 */
public class RetryFunction implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryFunction(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            // The increment comes before the comparison, so maxRetries 0 lets the first error
            // through at once.
            if (++retryCount <= maxRetries) {
                return Flowable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Flowable.error(throwable);
        });
    }
}
