package com.dralanor.scratch.core.event;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Synchronous reads of what an observable sends while it is being subscribed to (the replayed
 * value of a subject, for example).
 */
public final class SCRATCHObservableUtil {
    private SCRATCHObservableUtil() {
    }

    /**
     * The last value sent during subscription, or null when none was.
     */
    @Nullable
    public static <T> T captureInnerValueOrNull(SCRATCHObservable<T> observable) {
        return capture(observable).get();
    }

    @Nonnull
    public static <T> AtomicReference<T> capture(SCRATCHObservable<T> observable) {
        final AtomicReference<T> captured = new AtomicReference<>();
        SCRATCHObservable.Token token = observable.subscribe(new SCRATCHObservable.Callback<T>() {
            @Override
            public void onEvent(SCRATCHObservable.Token token, T data) {
                captured.set(data);
            }
        });
        token.cancel();
        return captured;
    }
}
