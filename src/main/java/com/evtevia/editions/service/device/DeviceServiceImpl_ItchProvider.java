/*
 * Creates a new DeviceServiceImpl on each get, passing the Context registered in the scope under
 * an empty qualifier.
 */
package com.evtevia.editions.service.device;

import android.content.Context;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class DeviceServiceImpl_ItchProvider extends ItchNewInstanceProvider<DeviceServiceImpl> {

    @Override
    public DeviceServiceImpl get() {
        return new DeviceServiceImpl(
            scope.get(ItchType.of(Context.class), ItchQualifierValues.empty())
        );
    }
}
