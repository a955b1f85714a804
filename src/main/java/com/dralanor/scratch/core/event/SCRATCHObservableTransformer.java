/*
 * A reusable step that turns one observable into another.
 */
package com.dralanor.scratch.core.event;

import javax.annotation.Nonnull;

public interface SCRATCHObservableTransformer<T, R> {
    @Nonnull
    SCRATCHObservable<R> apply(@Nonnull SCRATCHObservable<T> upstream);
}
