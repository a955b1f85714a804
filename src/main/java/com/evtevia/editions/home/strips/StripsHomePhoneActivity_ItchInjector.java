/*
 * Injects a StripsHomePhoneActivity by delegating entirely to the BaseStripsHomeActivity injector,
 * adding no lookups of its own.
 */
package com.evtevia.editions.home.strips;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;

public final class StripsHomePhoneActivity_ItchInjector extends ItchInjector<StripsHomePhoneActivity> {

    public StripsHomePhoneActivity_ItchInjector(ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(StripsHomePhoneActivity stripsHomePhoneActivity) {
        scope.getInjector(BaseStripsHomeActivity.class).inject(stripsHomePhoneActivity);
    }
}
