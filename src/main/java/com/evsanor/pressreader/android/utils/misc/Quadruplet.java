package com.evsanor.pressreader.android.utils.misc;

import java.util.Objects;

/**
 * Four values held together (e.g. the results of a four-way zip).
 */
public class Quadruplet<A, B, C, D> {

    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public Quadruplet(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quadruplet)) return false;
        Quadruplet<?, ?, ?, ?> other = (Quadruplet<?, ?, ?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second)
                && Objects.equals(third, other.third) && Objects.equals(fourth, other.fourth);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third, fourth);
    }
}
