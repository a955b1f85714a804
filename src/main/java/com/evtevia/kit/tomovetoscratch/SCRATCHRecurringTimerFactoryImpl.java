/*
 * Creates a new recurring timer per call, each built from the single timer factory passed in at
 * construction.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

class SCRATCHRecurringTimerFactoryImpl implements SCRATCHRecurringTimerFactory {

    private final SCRATCHTimer.Factory timerFactory;

    public SCRATCHRecurringTimerFactoryImpl(SCRATCHTimer.Factory timerFactory) {
        this.timerFactory = timerFactory;
    }

    @Override
    public SCRATCHTimer createNew() {
        return new SCRATCHRecurringTimer(timerFactory);
    }
}
