/*
 * Supplies a new MessageServiceImpl on every get() call. It resolves the
 * NavigationObservableFactory and the KITViewModelFactory from the scope by type, with empty
 * qualifiers, and passes them in the constructor's argument order.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class MessageServiceImpl_ItchProvider extends ItchNewInstanceProvider<MessageServiceImpl> {

    @Override
    public MessageServiceImpl get() {
        return new MessageServiceImpl(
                scope.get(
                        ItchType.of(com.evtevia.kit.layout.navigation.NavigationObservableFactory.class),
                        ItchQualifierValues.empty()
                ),
                scope.get(
                        ItchType.of(com.evtevia.kit.viewmodel.KITViewModelFactory.class),
                        ItchQualifierValues.empty()
                )
        );
    }

}
