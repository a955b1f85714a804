/*
 * Supplies a new EvteviaAuthenticationService on every get() call. It resolves the Android Context
 * and the SCRATCHDispatchQueue from the scope by type, with empty qualifiers, and passes them in
 * the constructor's argument order.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class EvteviaAuthenticationService_ItchProvider extends ItchNewInstanceProvider<EvteviaAuthenticationService> {

    @Override
    public EvteviaAuthenticationService get() {
        return new EvteviaAuthenticationService(
                scope.get(
                        ItchType.of(android.content.Context.class),
                        ItchQualifierValues.empty()
                ),
                scope.get(
                        ItchType.of(com.dralanor.scratch.core.operation.SCRATCHDispatchQueue.class),
                        ItchQualifierValues.empty()
                )
        );
    }

}
