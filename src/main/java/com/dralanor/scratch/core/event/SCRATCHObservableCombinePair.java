/*
 * Pairs the latest events of two observables. The constructor builds a two-source combineLatest
 * and maps each array to a PairValue. subscribe passes each callback straight to that mapped
 * observable, so every subscriber gets its own subscriptions to both sources, with that
 * observable's token as the token. Events follow every event of either source after both have sent
 * once.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * The latest events of two observables, as a pair, once both have sent.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHObservableCombinePair<A, B> extends SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<A, B>> {
    private final SCRATCHObservable<PairValue<A, B>> combined;

    public SCRATCHObservableCombinePair(SCRATCHObservable<A> first, SCRATCHObservable<B> second) {
        this.name = "combinePair";
        // The array follows the list order, so index 0 is first and index 1 is second; the casts
        // are unchecked and rely on that order.
        this.combined = new SCRATCHObservableCombineLatest(Arrays.asList(first, second)).map(new SCRATCHFunction<Object[], PairValue<A, B>>() {
            @Override
            @SuppressWarnings("unchecked")
            public PairValue<A, B> apply(Object[] values) {
                return new PairValue<>((A) values[0], (B) values[1]);
            }
        });
    }

    @Nonnull
    @Override
    public Token subscribe(Callback<PairValue<A, B>> callback) {
        return combined.subscribe(callback);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
        // The description nests the mapped combination's own description under "combined".
        mutableJsonNode.setJsonNode("combined", combined.describe());
    }

    /**
     * Immutable holder of one combined event. equals and hashCode compare both members with
     * Objects.equals, so null members are allowed and two pairs with equal members are equal.
     */
    public static class PairValue<A, B> implements Serializable {
        private final A first;
        private final B second;

        public PairValue(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public A first() {
            return first;
        }

        public B second() {
            return second;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (!(o instanceof PairValue)) return false;
            PairValue<?, ?> that = (PairValue<?, ?>) o;
            return Objects.equals(first, that.first) && Objects.equals(second, that.second);
        }

        @Override
        public int hashCode() {
            return Objects.hash(first, second);
        }

        @Override
        public String toString() {
            // Gives, for example, PairValue{1, a} for members 1 and "a".
            return "PairValue{" + first + ", " + second + '}';
        }
    }
}
