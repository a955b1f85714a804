/*
 * Immutable pair of int coordinates with value equality: points with the same x and y are equal
 * and hash alike.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

/**
 * A position on screen; the no-argument form is the origin.
 */
public class KITPoint implements Serializable {
    private final int x;
    private final int y;

    public KITPoint() {
        this(0, 0);
    }

    public KITPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KITPoint)) return false;
        KITPoint that = (KITPoint) o;
        return x == that.x && y == that.y;
    }

    @Override
    public int hashCode() {
        // For example, (1, 2) gives 33, as does (0, 33), so distinct points can share a hash.
        return 31 * x + y;
    }
}
