/*
 * Wraps an action so it holds its parent only through a weak reference; perform looks the parent
 * up and hands it to the subclass, and does nothing once the parent has been collected.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.components.control.action.Action;

public abstract class ActionWithWeakParent<ParentType> implements Action {
    private final SCRATCHWeakReference<ParentType> weakParent;

    public ActionWithWeakParent(ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final void perform() {
        ParentType parent = weakParent.get();
        if (parent != null) {
            perform(parent);
        }
    }

    protected abstract void perform(ParentType parent);
}
