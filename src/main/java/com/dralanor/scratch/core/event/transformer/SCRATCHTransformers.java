package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import javax.annotation.Nonnull;

public final class SCRATCHTransformers {
    private SCRATCHTransformers() {
    }

    /**
     * Passes the upstream while the initiator's latest value is true, and sends the fallback each
     * time it turns false.
     */
    @Nonnull
    public static <T> SCRATCHObservableTransformer<T, T> onlyWhenWithFallback(@Nonnull SCRATCHObservable<Boolean> initiator, @Nonnull T fallback) {
        return new SCRATCHOnlyWhenTransformer<T, Boolean>(initiator, SCRATCHFilters.isTrue(), fallback);
    }
}
