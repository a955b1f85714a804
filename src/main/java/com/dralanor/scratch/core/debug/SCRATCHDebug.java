package com.dralanor.scratch.core.debug;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Short identities of objects for debug output.
 */
public final class SCRATCHDebug {

    /**
     * An object that names itself in debug output.
     */
    public interface Id {
        String getDebugId();
    }

    private SCRATCHDebug() {
    }

    /**
     * The object's own id when it is an {@link Id}, else its simple class name and identity hash
     * ("null" for null).
     */
    @Nonnull
    public static String getDebugId(@Nullable Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof Id) {
            return String.valueOf(((Id) object).getDebugId());
        }
        String name = object.getClass().getSimpleName();
        if (name.isEmpty()) {
            name = object.getClass().getName();
        }
        return name + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
