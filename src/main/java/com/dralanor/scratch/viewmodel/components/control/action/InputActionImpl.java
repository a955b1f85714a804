package com.dralanor.scratch.viewmodel.components.control.action;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import javax.annotation.Nonnull;

/**
 * An input action that runs against a target held weakly. Once the target is gone, perform does
 * nothing.
 */
public abstract class InputActionImpl<P, T> implements InputAction<T> {
    private final SCRATCHWeakReference<P> weakTarget;

    public InputActionImpl(P target) {
        this.weakTarget = new SCRATCHWeakReference<>(target);
    }

    @Override
    public final void perform(T input) {
        final P target = weakTarget.get();
        if (target != null) {
            perform(target, input);
        }
    }

    protected abstract void perform(@Nonnull P target, T input);
}
