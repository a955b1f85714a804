/*
 * Supplies a new DebugViewPasswordValidatorImpl on each get call, passing the RuntimeConfigService
 * found in the container scope with no qualifier.
 */
package com.evtevia.kit.util;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.service.RuntimeConfigService;

public final class DebugViewPasswordValidatorImpl_ItchProvider extends ItchNewInstanceProvider<DebugViewPasswordValidatorImpl> {
	@Override
	public DebugViewPasswordValidatorImpl get() {
	  return new DebugViewPasswordValidatorImpl(
		this.scope.get(ItchType.of(RuntimeConfigService.class),
		ItchQualifierValues.empty()));
	}
}
