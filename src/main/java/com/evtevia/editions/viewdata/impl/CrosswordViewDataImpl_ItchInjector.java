/*
 * Itch injector for CrosswordViewDataImpl, created with a scope. Its inject method leaves the
 * target unchanged, so injection adds nothing to this class.
 */
package com.evtevia.editions.viewdata.impl;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;

public final class CrosswordViewDataImpl_ItchInjector extends ItchInjector<CrosswordViewDataImpl> {
    public CrosswordViewDataImpl_ItchInjector(final ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(final CrosswordViewDataImpl target) {
    }
}
