/*
 * Keeps one transformer per string key in a static map, and each one replays the first successful
 * value it saw. The check runs in apply, that is, when compose is called. If a value is already
 * stored, the result is Single.just of it and upstream is never subscribed. Otherwise the success
 * is recorded, and a failure stores nothing, so later uses subscribe again.
 */
package com.evsanor.pressreader.android.rx;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class CacheRetry<T> implements SingleTransformer<T, T> {

    private static final HashMap<String, Object> INSTANCE = new HashMap<>();

    /**
     * Synchronized so two threads asking for a new key share one instance. The map holds Object,
     * so each key must be used with a single value type.
     */
    public synchronized static <T> CacheRetry<T> instance(String key) {
        if (!INSTANCE.containsKey(key)) {
            INSTANCE.put(key, new CacheRetry<T>());
        }
        return (CacheRetry<T>) INSTANCE.get(key);
    }

    private T mLastValue;

    private CacheRetry() {
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        if (mLastValue != null) {
            return Single.just(mLastValue);
        }
        return upstream.doOnSuccess(new Consumer<T>() {
            @Override
            public void accept(T o) throws Exception {
                mLastValue = o;
            }
        });
    }
}
