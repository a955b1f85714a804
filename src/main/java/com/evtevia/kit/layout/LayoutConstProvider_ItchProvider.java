/*
 * Supplies a new LayoutConstProvider on every get() call, built around the DeviceService that the
 * inherited scope resolves by type with an empty qualifier.
 */
package com.evtevia.kit.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.temp.service.device.DeviceService;

@SuppressWarnings("unused")
public final class LayoutConstProvider_ItchProvider extends ItchNewInstanceProvider<LayoutConstProvider> {
    @Override
    public LayoutConstProvider get() {
        return new LayoutConstProvider(this.scope.get(ItchType.of(DeviceService.class), ItchQualifierValues.empty()));
    }
}
