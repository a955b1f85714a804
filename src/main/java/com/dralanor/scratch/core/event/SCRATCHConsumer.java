/*
 * A callback taking one value and returning nothing; WithDebugId also names itself in debug
 * output.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.debug.SCRATCHDebug;

public interface SCRATCHConsumer<T> {
    void accept(T data);

    interface WithDebugId<T> extends SCRATCHConsumer<T>, SCRATCHDebug.Id {
    }
}
