package com.dralanor.scratch.core.event;

import javax.annotation.Nullable;

public final class SCRATCHCancelableUtil {
    private SCRATCHCancelableUtil() {
    }

    /**
     * Cancels the given cancelable when there is one.
     */
    public static void safeCancel(@Nullable SCRATCHCancelable cancelable) {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
