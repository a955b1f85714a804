package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import javax.annotation.Nullable;

/**
 * The base of HTTP operations.
 */
public abstract class SCRATCHAbstractHttpOperation<T> extends SCRATCHBaseOperation<T> {

    public enum CachePolicy {
        /**
         * The HTTP caching rules decide (cached responses are used while fresh).
         */
        USE_PROTOCOL_CACHE_POLICY,
        /**
         * Always asks the server, never answers from the cache.
         */
        RELOAD_IGNORING_CACHE_DATA
    }

    protected SCRATCHAbstractHttpOperation(@Nullable SCRATCHOperationQueue operationQueue, @Nullable SCRATCHDispatchQueue dispatchQueue) {
        super(operationQueue, dispatchQueue);
    }
}
