/*
 * Builds a new RuntimeConfigServiceImpl on each get() call. It resolves the provider factory,
 * application state and connectivity service from this provider's scope by type, with no
 * qualifier.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.provider.KITProviderFactory;

public final class RuntimeConfigServiceImpl_ItchProvider extends ItchNewInstanceProvider<RuntimeConfigServiceImpl> {
    @Override
    public RuntimeConfigServiceImpl get() {
        // Argument order must match the constructor: factory first, then application state, then
        // connectivity service.
        return new RuntimeConfigServiceImpl(
                this.scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()),
                this.scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()),
                this.scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty())
        );
    }
}
