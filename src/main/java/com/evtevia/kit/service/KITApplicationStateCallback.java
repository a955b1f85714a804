/*
 * Turns application state events into overridable hooks for a parent object. FOREGROUND and
 * BACKGROUND call their hook on every event, while onStateChanged fires only when the state
 * differs from the last one seen. All three hooks do nothing unless a subclass overrides them.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import javax.annotation.Nonnull;

public class KITApplicationStateCallback<ParentType> extends SCRATCHObservableCallbackWithWeakParent<SCRATCHApplicationState.State, ParentType> {

    private SCRATCHApplicationState.State lastKnownState = SCRATCHApplicationState.State.FOREGROUND;

    public KITApplicationStateCallback(SCRATCHSubscriptionManager subscriptionManager, ParentType parent) {
        super(subscriptionManager, parent);
    }

    @Override
    protected void onEvent(SCRATCHApplicationState.State state, @Nonnull ParentType layout) {
        if (state == SCRATCHApplicationState.State.FOREGROUND) {
            onStateForeground(layout);
        } else if (state == SCRATCHApplicationState.State.BACKGROUND) {
            onStateBackground(layout);
        }

        // The last state starts as FOREGROUND, so a first FOREGROUND event reports no change while
        // a first BACKGROUND event does; repeated events of one state never do.
        if (lastKnownState != null && lastKnownState != state) {
            onStateChanged(state, layout);
        }
        lastKnownState = state;

    }

    protected void onStateForeground(ParentType parent) {
    }

    protected void onStateBackground(ParentType parent) {
    }

    protected void onStateChanged(SCRATCHApplicationState.State newState, ParentType parent) {
    }
}
