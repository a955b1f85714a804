/*
 * Maps one promise to another, possibly of a different result type.
 */
package com.dralanor.scratch.core.event;

import javax.annotation.Nonnull;

public interface SCRATCHPromiseTransformer<T, R> {
    @Nonnull
    SCRATCHPromise<? extends R> apply(@Nonnull SCRATCHPromise<? extends T> promise);
}
