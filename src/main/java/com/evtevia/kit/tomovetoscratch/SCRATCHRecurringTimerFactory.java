/*
 * Contract for producing a fresh timer on each call.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.timer.SCRATCHTimer;

public interface SCRATCHRecurringTimerFactory {
    SCRATCHTimer createNew();
}
