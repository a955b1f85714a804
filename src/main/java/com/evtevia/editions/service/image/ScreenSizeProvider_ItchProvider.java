/*
 * Builds a ScreenSizeProvider from the scope's SharedPreferences and DeviceService, each looked up
 * by type with empty qualifiers; every get call constructs a new provider rather than reusing one.
 */
package com.evtevia.editions.service.image;

import android.content.SharedPreferences;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.temp.service.device.DeviceService;

public final class ScreenSizeProvider_ItchProvider extends ItchNewInstanceProvider<ScreenSizeProvider> {
    @Override
    public ScreenSizeProvider get() {
        return new ScreenSizeProvider(scope.get(ItchType.of(SharedPreferences.class), ItchQualifierValues.empty()), scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty()));
    }
}
