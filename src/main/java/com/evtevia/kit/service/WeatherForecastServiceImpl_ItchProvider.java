/*
 * Builds a fresh WeatherForecastServiceImpl on each get, giving it the SCRATCHDateProvider
 * resolved from the provider's scope by type with empty qualifiers.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public final class WeatherForecastServiceImpl_ItchProvider extends ItchNewInstanceProvider<WeatherForecastServiceImpl> {
    @Override
    public WeatherForecastServiceImpl get() {
        return new WeatherForecastServiceImpl(scope.get(ItchType.of(SCRATCHDateProvider.class), ItchQualifierValues.empty()));
    }
}
