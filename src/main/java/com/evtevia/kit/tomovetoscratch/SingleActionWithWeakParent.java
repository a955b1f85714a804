/*
 * Single action that keeps its parent weakly; startAction passes the parent to the subclass and
 * does nothing once it has been collected, and being final it can't be overridden to skip that
 * check.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.layout.component.action.SingleAction;

public abstract class SingleActionWithWeakParent<ParentType> extends SingleAction {
    private final SCRATCHWeakReference<ParentType> weakParent;

    public SingleActionWithWeakParent(ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final void startAction() {
        ParentType parent = weakParent.get();
        if (parent != null) {
            startAction(parent);
        }
    }

    protected abstract void startAction(ParentType parent);
}
