/*
 * Dependency provider whose get builds a new FeatureServiceImpl on every call, resolving the
 * application state, runtime config service and key-value storage from its scope with empty
 * qualifiers and passing them in the constructor's parameter order.
 */
package com.evtevia.kit.feature;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.service.RuntimeConfigService;

public final class FeatureServiceImpl_ItchProvider extends ItchNewInstanceProvider<FeatureServiceImpl> {
  @Override
  public FeatureServiceImpl get() {
    return new FeatureServiceImpl(scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()), scope.get(ItchType.of(RuntimeConfigService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()));
  }
}
