/*
 * Stores a page-layout rectangle as an integer origin and size, built from ints, from strings
 * rounded to the nearest integer, or from a float RectF. create reads the text form and
 * serilealize writes it back, while getRect and getRectF turn origin and size into corner-based
 * Android rectangles, the latter scaled.
 */
package com.evsanor.pressreader.android.core.layout;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A rectangle in page layout units, stored as origin and size. Its text form is "x y width height".
 */
public class LayoutRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public LayoutRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public LayoutRect(String x, String y, String width, String height) {
        this(parse(x), parse(y), parse(width), parse(height));
    }

    public LayoutRect(RectF rect) {
        // Left, top, width and height are rounded separately, so the right edge can differ by one
        // from a rounded rect.right.
        this(Math.round(rect.left), Math.round(rect.top), Math.round(rect.width()), Math.round(rect.height()));
    }

    /**
     * Null or blank counts as 0, and decimals round, e.g. "12.5" becomes 13. Any other text throws
     * NumberFormatException, which create catches.
     */
    private static int parse(String value) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        return Math.round(Float.parseFloat(value.trim()));
    }

    /**
     * Parses "x y width height" (spaces or commas). Returns null for null, short or non-numeric text.
     */
    public static LayoutRect create(String text) {
        if (text == null) {
            return null;
        }
        // Fields past the fourth are ignored, e.g. "10,20 300 400 9" gives x 10, y 20, width 300,
        // height 400.
        String[] parts = text.trim().split("[\\s,]+");
        if (parts.length < 4) {
            return null;
        }
        try {
            return new LayoutRect(parts[0], parts[1], parts[2], parts[3]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String serilealize() {
        return x + " " + y + " " + width + " " + height;
    }

    public Rect getRect() {
        // The right and bottom edges are origin plus size: x 10 with width 300 gives right 310.
        return new Rect(x, y, x + width, y + height);
    }

    public RectF getRectF(float scale) {
        return new RectF(x * scale, y * scale, (x + width) * scale, (y + height) * scale);
    }

    public boolean contains(float px, float py) {
        // Points on all four edges count as inside.
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    public boolean isEmpty() {
        // A negative width or height also counts as empty.
        return width <= 0 || height <= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LayoutRect)) return false;
        LayoutRect r = (LayoutRect) o;
        return x == r.x && y == r.y && width == r.width && height == r.height;
    }

    @Override
    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @Override
    public String toString() {
        return serilealize();
    }
}
