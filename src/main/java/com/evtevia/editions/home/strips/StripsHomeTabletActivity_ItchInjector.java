/*
 * Injects a StripsHomeTabletActivity by delegating entirely to the BaseStripsHomeActivity
 * injector, adding no lookups of its own.
 */
package com.evtevia.editions.home.strips;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;

public final class StripsHomeTabletActivity_ItchInjector extends ItchInjector<StripsHomeTabletActivity> {

    public StripsHomeTabletActivity_ItchInjector(ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(StripsHomeTabletActivity stripsHomeTabletActivity) {
        scope.getInjector(BaseStripsHomeActivity.class).inject(stripsHomeTabletActivity);
    }
}
