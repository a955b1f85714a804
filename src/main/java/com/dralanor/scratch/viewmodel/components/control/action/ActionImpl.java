package com.dralanor.scratch.viewmodel.components.control.action;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import javax.annotation.Nonnull;

/**
 * An action that runs against a target held weakly, so a control keeping the action does not keep
 * its target alive. Once the target is gone, perform() does nothing.
 */
public abstract class ActionImpl<P> implements Action {
    private final SCRATCHWeakReference<P> weakTarget;

    public ActionImpl(P target) {
        this.weakTarget = new SCRATCHWeakReference<>(target);
    }

    @Override
    public final void perform() {
        final P target = weakTarget.get();
        if (target != null) {
            perform(target);
        }
    }

    protected abstract void perform(@Nonnull P target);
}
