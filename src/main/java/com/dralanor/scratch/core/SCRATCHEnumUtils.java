package com.dralanor.scratch.core;

import javax.annotation.Nullable;

/**
 * Looks enum constants up by name.
 */
public final class SCRATCHEnumUtils {

    private SCRATCHEnumUtils() {
    }

    /**
     * The constant whose name() equals the name, or null when the name is null or matches none.
     */
    @Nullable
    public static <T extends Enum> T getEnum(T[] values, @Nullable String name) {
        if (name == null) {
            return null;
        }
        for (T value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
