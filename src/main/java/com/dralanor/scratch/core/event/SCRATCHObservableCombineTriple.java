/*
 * Combines the latest events of three observables as a TripleValue. The constructor builds a
 * three-source combineLatest and maps each array in list order, so index 0 is first, 1 is second
 * and 2 is third. subscribe hands each callback to that mapped observable, so each subscriber gets
 * its own subscriptions to all three sources. After every source has sent once, each later event
 * of any of them gives a new triple.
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
 * The latest events of three observables, once all three have sent.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHObservableCombineTriple<A, B, C> extends SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<A, B, C>> {
    private final SCRATCHObservable<TripleValue<A, B, C>> combined;

    public SCRATCHObservableCombineTriple(SCRATCHObservable<A> first, SCRATCHObservable<B> second, SCRATCHObservable<C> third) {
        this.name = "combineTriple";
        this.combined = new SCRATCHObservableCombineLatest(Arrays.asList(first, second, third)).map(new SCRATCHFunction<Object[], TripleValue<A, B, C>>() {
            @Override
            @SuppressWarnings("unchecked")
            public TripleValue<A, B, C> apply(Object[] values) {
                // The casts are unchecked and correct only because the array order matches the
                // list passed to the combination.
                return new TripleValue<>((A) values[0], (B) values[1], (C) values[2]);
            }
        });
    }

    @Nonnull
    @Override
    public Token subscribe(Callback<TripleValue<A, B, C>> callback) {
        return combined.subscribe(callback);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
        // The description nests the mapped combination's own description under "combined".
        mutableJsonNode.setJsonNode("combined", combined.describe());
    }

    /**
     * Immutable holder of one combined event. equals and hashCode compare all three members with
     * Objects.equals, so null members are allowed and two triples with equal members are equal.
     */
    public static class TripleValue<A, B, C> implements Serializable {
        private final A first;
        private final B second;
        private final C third;

        public TripleValue(A first, B second, C third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public A first() {
            return first;
        }

        public B second() {
            return second;
        }

        public C third() {
            return third;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (!(o instanceof TripleValue)) return false;
            TripleValue<?, ?, ?> that = (TripleValue<?, ?, ?>) o;
            return Objects.equals(first, that.first) && Objects.equals(second, that.second) && Objects.equals(third, that.third);
        }

        @Override
        public int hashCode() {
            return Objects.hash(first, second, third);
        }

        @Override
        public String toString() {
            // Gives, for example, TripleValue{1, a, true} for members 1, "a" and true.
            return "TripleValue{" + first + ", " + second + ", " + third + '}';
        }
    }
}
