/*
 * Injects a HomePhoneActivity by passing it unchanged to the BaseHomeActivity injector, because
 * this class declares no injected fields of its own.
 */
package com.evtevia.editions.home.classic;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;

public final class HomePhoneActivity_ItchInjector extends ItchInjector<HomePhoneActivity> {
    public HomePhoneActivity_ItchInjector(final ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(final HomePhoneActivity instance) {

        scope.getInjector(com.evtevia.editions.home.classic.BaseHomeActivity.class).inject(instance);
    }
}
