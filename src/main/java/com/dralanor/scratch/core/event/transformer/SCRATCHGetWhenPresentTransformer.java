/*
 * Unwraps a stream of optionals: empty optionals are dropped and each present one is replaced by
 * its contained value. The filter runs before the map, so get() is only ever called on optionals
 * that passed the presence check. A single raw-typed instance serves every element type.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import javax.annotation.Nonnull;

@FieldsAreNonnullByDefault
class SCRATCHGetWhenPresentTransformer<T> implements SCRATCHObservableTransformer<SCRATCHOptional<T>, T> {
    private final static SCRATCHGetWhenPresentTransformer sharedInstance = new SCRATCHGetWhenPresentTransformer();

    private SCRATCHGetWhenPresentTransformer() {
    }

    @Nonnull
    public static <T> SCRATCHGetWhenPresentTransformer<T> sharedInstance() {
        // The unchecked cast holds because the instance has no fields and nothing tied to T, so
        // one object can act for any element type.
        return (SCRATCHGetWhenPresentTransformer<T>) sharedInstance;
    }

    @Nonnull
    @Override
    public SCRATCHObservable<T> apply(@Nonnull SCRATCHObservable<SCRATCHOptional<T>> upstream) {
        // Order matters: mapping before filtering would call get() on empty optionals.
        return upstream
                .filter(SCRATCHFilters.<T>isPresent())
                .map(new SCRATCHFunction<SCRATCHOptional<T>, T>() {
                    public T apply(SCRATCHOptional<T> input) {
                        return input.get();
                    }
                });
    }
}
