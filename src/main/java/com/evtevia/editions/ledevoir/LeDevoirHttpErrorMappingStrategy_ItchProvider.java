/*
 * Supplies the Itch injection framework with a new LeDevoirHttpErrorMappingStrategy on every call
 * to get.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;

public final class LeDevoirHttpErrorMappingStrategy_ItchProvider extends ItchNewInstanceProvider<LeDevoirHttpErrorMappingStrategy> {

    @Override
    public LeDevoirHttpErrorMappingStrategy get() {
        return new LeDevoirHttpErrorMappingStrategy();
    }
}
