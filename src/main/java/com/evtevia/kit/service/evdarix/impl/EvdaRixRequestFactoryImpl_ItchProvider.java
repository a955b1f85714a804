/*
 * Creates a new EvdaRixRequestFactoryImpl on every get, taking the application config from the
 * scope by type with no qualifier.
 */
package com.evtevia.kit.service.evdarix.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.model.KITApplicationConfig;

public final class EvdaRixRequestFactoryImpl_ItchProvider extends ItchNewInstanceProvider<EvdaRixRequestFactoryImpl> {

    @Override
    public EvdaRixRequestFactoryImpl get() {
        return new EvdaRixRequestFactoryImpl(scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()));
    }
}
