package com.dralanor.itch.core;

/**
 * Fills the injected fields of an existing instance from a scope. The generated injector of a
 * class fills its own fields and then runs the injector of its parent class.
 */
public abstract class ItchInjector<T> {
    protected final ItchScope scope;

    public ItchInjector(ItchScope scope) {
        this.scope = scope;
    }

    public abstract void inject(T instance);
}
