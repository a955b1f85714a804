/*
 * Gates an upstream stream on a condition read from a separate initiator stream: while the latest
 * initiator value passes the filter, the result carries upstream events, otherwise it carries the
 * fallback stream. Each initiator value is mapped to a Boolean, repeated values are collapsed, and
 * switchMap picks upstream or fallback for each remaining value. The fallback defaults to a stream
 * that never emits, or to a single fixed value.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
class SCRATCHOnlyWhenTransformer<T, R> implements SCRATCHObservableTransformer<T, T> {
    private final SCRATCHObservable<R> initiator;
    private final SCRATCHFunction<? super R, Boolean> isConditionMetMapper;
    private final SCRATCHObservable<T> fallback;

    SCRATCHOnlyWhenTransformer(@Nonnull SCRATCHObservable<R> initiator, @Nonnull SCRATCHFilter<? super R> condition) {
        // With never() as the fallback, nothing is emitted while the condition fails.
        this(initiator, condition, SCRATCHObservables.<T>never());
    }

    SCRATCHOnlyWhenTransformer(@Nonnull SCRATCHObservable<R> initiator, @Nonnull SCRATCHFilter<? super R> condition, @Nonnull T fallback) {
        // The value is wrapped with just(), so switchMap selects that one-value stream each time
        // the condition turns false.
        this(initiator, condition, SCRATCHObservables.just(fallback));
    }

    SCRATCHOnlyWhenTransformer(@Nonnull SCRATCHObservable<R> initiator, @Nonnull SCRATCHFilter<? super R> condition, @Nonnull SCRATCHObservable<T> fallback) {
        this.initiator = initiator;
        // The filter is wrapped once here so the same mapper instance is reused on every apply
        // call.
        this.isConditionMetMapper = new IsConditionMetMapper<>(condition);
        this.fallback = fallback;
    }

    @Nonnull
    @Override
    public SCRATCHObservable<T> apply(@Nonnull final SCRATCHObservable<T> upstream) {
        // Nothing reaches subscribers until the initiator emits. distinctUntilChanged means
        // switchMap only sees changes: initiator values that pass, pass, then fail map to true,
        // true, false, which becomes true, false, so the inner stream is chosen twice rather than
        // three times.
        return initiator
                .map(isConditionMetMapper)
                .distinctUntilChanged()
                .switchMap(new UpstreamOrFallbackMapper<T>(upstream, fallback));
    }

    @FieldsAreNonnullByDefault
    private static class IsConditionMetMapper<R> implements SCRATCHFunction<R, Boolean> {
        private final SCRATCHFilter<R> condition;

        IsConditionMetMapper(@Nonnull SCRATCHFilter<R> condition) {
            this.condition = condition;
        }

        @Nonnull
        @Override
        public Boolean apply(R event) {
            // Boxes the filter's verdict so it can flow through distinctUntilChanged and
            // switchMap.
            return condition.passesFilter(event);
        }
    }

    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class UpstreamOrFallbackMapper<T> implements SCRATCHFunction<Boolean, SCRATCHObservable<T>> {
        private final SCRATCHObservable<T> upstream;
        private final SCRATCHObservable<T> fallback;

        UpstreamOrFallbackMapper(SCRATCHObservable<T> upstream, SCRATCHObservable<T> fallback) {
            this.upstream = upstream;
            this.fallback = fallback;
        }

        @Nonnull
        @Override
        public SCRATCHObservable<T> apply(Boolean isConditionMet) {
            // The same upstream and fallback instances are returned on every flip rather than new
            // ones.
            return isConditionMet ? upstream : fallback;
        }
    }
}
