/*
 * Itch injector for PressReaderViewDataImpl, created with a scope. Its inject method leaves the
 * target unchanged, so injection adds nothing to this class.
 */
package com.evtevia.editions.viewdata.impl;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;

public final class PressReaderViewDataImpl_ItchInjector extends ItchInjector<PressReaderViewDataImpl> {
    public PressReaderViewDataImpl_ItchInjector(final ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(final PressReaderViewDataImpl target) {
    }
}
