/*
 * Dependency-injection provider that builds a new PreviewStateImpl on each get(). It looks up the
 * storage, ApiUrlHelper and application state in the current scope.
 */
package com.evtevia.kit.preview;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.util.ApiUrlHelper;

public final class PreviewStateImpl_ItchProvider extends ItchNewInstanceProvider<PreviewStateImpl> {

	@Override
	public PreviewStateImpl get() {
		// Each dependency is resolved by type alone with empty qualifiers, in the order the
		// constructor's parameters are declared.
		return new PreviewStateImpl(scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ApiUrlHelper.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()));
	}

}
