/*
 * Debounces an Action: perform calls startAction only when no earlier run is still inside its 1000
 * timer window, and calls made during that window are dropped.
 */
package com.dralanor.scratch.viewmodel.layout.component.action;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.viewmodel.components.control.action.Action;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SingleAction implements Action {

    private AtomicBoolean inProgress = new AtomicBoolean(false);

    @Override
    public void perform() {
        if (inProgress.compareAndSet(false, true)) {
            startAction();

            // The timer is scheduled only after startAction returns, so if startAction throws,
            // inProgress stays true.
            SCRATCHConfiguration.timerFactory().createNew().schedule(new SCRATCHTimerCallback() {
                @Override
                public void onTimeCompletion() {
                    inProgress.set(false);
                }
            }, 1000);
        }
    }

    public abstract void startAction();
}
