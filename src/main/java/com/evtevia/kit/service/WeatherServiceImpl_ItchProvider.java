/*
 * Builds a new WeatherServiceImpl on each get by looking up each of its seven dependencies in the
 * injection scope by type with no qualifiers.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;

public final class WeatherServiceImpl_ItchProvider extends ItchNewInstanceProvider<WeatherServiceImpl>  {
    @Override
    public WeatherServiceImpl get() {
        // Arguments must stay in the constructor's parameter order; several share no type, so a
        // swap would fail to compile, but reordering the constructor requires updating this list.
        return new WeatherServiceImpl(
                scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(LocationService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(KITProviderRefreshService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
                scope.get(ItchType.of(ItchPropertyResolver.class), ItchQualifierValues.empty())
        );
    }
}
