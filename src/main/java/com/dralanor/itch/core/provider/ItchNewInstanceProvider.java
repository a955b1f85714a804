package com.dralanor.itch.core.provider;

import com.dralanor.itch.core.ItchScope;

/**
 * Builds a new instance on each get(), resolving its dependencies from the scope the provider is
 * registered in. Whether that instance is then kept and shared is decided by the registration.
 */
public abstract class ItchNewInstanceProvider<T> {
    protected ItchScope scope;

    /**
     * Called by the scope when the provider is registered.
     */
    public void setScope(ItchScope scope) {
        this.scope = scope;
    }

    public abstract T get();
}
