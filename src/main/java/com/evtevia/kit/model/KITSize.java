package com.evtevia.kit.model;

import java.io.Serializable;

/**
 * A width and a height, in whole units (dp for the device, pixels for an ad slot).
 */
public class KITSize implements Serializable {
    private final int width;
    private final int height;

    public KITSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KITSize)) return false;
        KITSize that = (KITSize) o;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
