/*
 * Builds a reusable RxJava error consumer that logs any received throwable under a fixed message.
 */
package com.evsanor.pressreader.android.core.utils;

import com.evsanor.pressreader.android.core.logger.Timber;

import io.reactivex.functions.Consumer;

public class RxUtils {
    public static Consumer<Throwable> consumerError(String message) {
        return (throwable) -> Timber.e(message, throwable);
    }
}
