/*
 * Cancellable cache check that reports validity on a Boolean observable.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface CacheValidator extends SCRATCHCancelable {
    SCRATCHObservable<Boolean> validate();
}
