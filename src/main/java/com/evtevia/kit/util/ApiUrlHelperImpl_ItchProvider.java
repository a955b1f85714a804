/*
 * Supplies the dependency container with a new ApiUrlHelperImpl on each get call. It resolves the
 * '{apiBaseUrl}' and '{documentsBaseUrl}' placeholders through the scope's property resolver, and
 * passes the scope's ItchPropertyResolver for later property lookups.
 */
package com.evtevia.kit.util;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class ApiUrlHelperImpl_ItchProvider extends ItchNewInstanceProvider<ApiUrlHelperImpl> {
	@Override
	public ApiUrlHelperImpl get() {
	  return new ApiUrlHelperImpl(
		this.scope.getPropertyResolver()
				.resolve("{apiBaseUrl}"),
		this.scope.getPropertyResolver()
				.resolve("{documentsBaseUrl}"),
		this.scope.get(ItchType.of(ItchPropertyResolver.class),
		ItchQualifierValues.empty()));
	}
}
