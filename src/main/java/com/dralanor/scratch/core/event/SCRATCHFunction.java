/*
 * Maps an input to a result; WithDebugId adds a name that can show in debug output.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.debug.SCRATCHDebug;

public interface SCRATCHFunction<T, R> {
    R apply(T input);

    interface WithDebugId<T, R> extends SCRATCHFunction<T, R>, SCRATCHDebug.Id {
    }
}
