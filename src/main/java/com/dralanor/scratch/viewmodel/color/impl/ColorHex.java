/*
 * Holds a colour as a hex string, which getHex and toString return unchanged; equals ignores
 * letter case, so "FFFFFF" equals "ffffff".
 */
package com.dralanor.scratch.viewmodel.color.impl;

import com.dralanor.scratch.viewmodel.color.Color;

/**
 * A colour written as hexadecimal digits, such as "ffffff".
 */
public class ColorHex implements Color {
    private final String hex;

    public ColorHex(String hex) {
        this.hex = hex;
    }

    public String getHex() {
        return hex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorHex && hex.equalsIgnoreCase(((ColorHex) o).hex);
    }

    @Override
    public int hashCode() {
        // Lower-cased so that values equal up to case hash alike.
        return hex.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return hex;
    }
}
