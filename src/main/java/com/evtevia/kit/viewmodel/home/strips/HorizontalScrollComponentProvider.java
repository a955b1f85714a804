/*
 * Supplies a HorizontalScrollComponent as a SCRATCH default provider, creating each one through
 * HorizontalScrollComponentImpl's builder.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.init.SCRATCHDefaultProvider;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponentImpl;

import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
class HorizontalScrollComponentProvider implements SCRATCHDefaultProvider<HorizontalScrollComponent> {
    @Override
    public <T extends HorizontalScrollComponent> HorizontalScrollComponent provide(Class<T> aClass, Map<String, Object> map) {
        // Ignores the requested class and the map, so every call returns a new component built
        // with no builder settings.
        return HorizontalScrollComponentImpl.builder().build();
    }
}
