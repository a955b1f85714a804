package com.dralanor.scratch.core.event;

import javax.annotation.Nullable;

/**
 * A subscription manager that drops its finished (ready to clean) entries each time one is added.
 */
public class SCRATCHSubscriptionManagerAutoCleanup extends SCRATCHSubscriptionManager {
    @Nullable
    @Override
    public <T extends SCRATCHCancelable> T add(@Nullable T canceler) {
        cleanup();
        return super.add(canceler);
    }
}
