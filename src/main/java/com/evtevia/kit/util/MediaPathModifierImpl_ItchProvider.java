/*
 * Supplies a new MediaPathModifierImpl on each get call, taking the DeviceService from the
 * container scope without a qualifier.
 */
package com.evtevia.kit.util;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.temp.service.device.DeviceService;

public final class MediaPathModifierImpl_ItchProvider extends ItchNewInstanceProvider<MediaPathModifierImpl> {
	@Override
	public MediaPathModifierImpl get() {
	  return new MediaPathModifierImpl(
		this.scope.get(ItchType.of(DeviceService.class),
		ItchQualifierValues.empty()));
	}
}
