package com.dralanor.scratch.core;

import javax.annotation.Nullable;

public final class SCRATCHObjectUtils {

    private SCRATCHObjectUtils() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean nullSafeObjectEquals(@Nullable Object a, @Nullable Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
